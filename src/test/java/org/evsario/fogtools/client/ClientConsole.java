package org.evsario.fogtools.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HexFormat;
import java.util.List;

import launcher.Launcher;

/** Runs console lines through a fresh launch of the client, as the start command does. */
final class ClientConsole {
    private ClientConsole() {
    }

    /** The printed lines of one launch of that loader in that run directory. */
    static List<String> run(String loader, Path runDir, String... lines) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8)) {
            Launcher.run(loader, runDir, new BufferedReader(new StringReader(String.join("\n", lines))), out);
        }
        return bytes.toString(StandardCharsets.UTF_8).lines().toList();
    }

    static List<String> fabric(Path runDir, String... lines) throws Exception {
        return run("fabric", runDir, lines);
    }

    /** The lines that start with the prefix, the prefix taken off. */
    static List<String> lines(List<String> output, String prefix) {
        return output.stream().filter(line -> line.startsWith(prefix)).map(line -> line.substring(prefix.length())).toList();
    }

    static void assertPrinted(List<String> output, String line) {
        assertTrue(output.contains(line), () -> "missing '" + line + "' in\n" + String.join("\n", output));
    }

    /** Payload bytes as the server writes them: Float, Integer, Byte, Boolean, or String (VarInt length, UTF-8). */
    static String payload(Object... values) {
        ByteBuffer buffer = ByteBuffer.allocate(1024);
        for (Object value : values) {
            if (value instanceof Float f) {
                buffer.putFloat(f);
            } else if (value instanceof Integer i) {
                buffer.putInt(i);
            } else if (value instanceof Byte b) {
                buffer.put(b);
            } else if (value instanceof Boolean b) {
                buffer.put((byte) (b ? 1 : 0));
            } else {
                byte[] utf8 = ((String) value).getBytes(StandardCharsets.UTF_8);
                for (int length = utf8.length; ; length >>>= 7) {
                    if ((length & ~0x7F) == 0) {
                        buffer.put((byte) length);
                        break;
                    }
                    buffer.put((byte) (length & 0x7F | 0x80));
                }
                buffer.put(utf8);
            }
        }
        return HexFormat.of().formatHex(buffer.array(), 0, buffer.position());
    }
}
