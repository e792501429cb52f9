/*
 * Runs an interactive fog-profile editor on an abstract drawing canvas, with a host that supplies
 * translations, the clipboard, the current biome key and screen closing. Each render rebuilds the
 * widget list from the working draft and draws it. The list then stays in place, so the next mouse
 * and key events hit-test the same rectangles. State that must outlive a frame lives in editor
 * fields keyed by widget id. Every edit goes through changed(), which sanitizes the draft, repairs
 * the stop selection and pushes the draft to the engine preview and the paste command. The draft
 * is only loaded on the first resize, so resize has to come before the first render.
 */
package org.evsario.fogtools.core.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;
import java.util.function.DoubleSupplier;
import java.util.function.IntSupplier;

import org.evsario.fogtools.core.FogClientController;
import org.evsario.fogtools.core.FogColor;
import org.evsario.fogtools.core.FogEngine;
import org.evsario.fogtools.core.FogProfile;
import org.evsario.fogtools.core.FogProfile.ColorStop;
import org.evsario.fogtools.core.FogProfile.TransitionKey;
import org.evsario.fogtools.core.PasteFormat;

/**
 * The FogTools editor, drawn with a {@link UiCanvas}.
 *
 * <p>Layout is recomputed from scratch each frame into a list of {@link Widget}s, so the same geometry
 * serves drawing, hit testing, scrolling and input routing. The side panel scrolls as a whole; the
 * small preview and the command bar are pinned where they are. Clicks outside the panel and the
 * bottom bar that hit no widget are not consumed.
 */
public final class FogEditor {
    /**
     * Raw key codes compared with the key argument of keyPressed, so they must match the numbering
     * the host passes in.
     */
    private static final int KEY_ESCAPE = 256;
    private static final int KEY_ENTER = 257;
    private static final int KEY_KP_ENTER = 335;
    private static final int KEY_BACKSPACE = 259;
    private static final int KEY_RIGHT = 262;
    private static final int KEY_LEFT = 263;
    private static final int KEY_V = 86;
    private static final int KEY_A = 65;
    private static final int KEY_C = 67;
    /**
     * Bit flags tested with & against the modifiers argument, so Shift and Control are detected
     * whatever other modifier bits are set.
     */
    private static final int MOD_SHIFT = 1;
    private static final int MOD_CONTROL = 2;

    // --- palette -----------------------------------------------------------------------------------

    private static final int COLOR_PANEL = 0xD8101318;
    private static final int COLOR_BAR = 0xE0101318;
    private static final int COLOR_TEXT = 0xFFE8E8E8;
    private static final int COLOR_DIM = 0xFF9AA0A8;
    private static final int COLOR_HEADER = 0xFFF0C868;
    private static final int COLOR_BUTTON = 0xFF2B3038;
    private static final int COLOR_BUTTON_HOVER = 0xFF3B434E;
    private static final int COLOR_SELECTED = 0xFF3F6CB0;
    private static final int COLOR_TRACK = 0xFF1B1E24;
    private static final int COLOR_FILL = 0xFF4F86D6;
    private static final int COLOR_BORDER = 0xFF000000;
    private static final int COLOR_ERROR = 0xFFFF6060;

    private static final int WHEEL_RADIUS = 34;

    /**
     * Height of the pinned bar at the bottom: one command row plus one row of buttons. The side
     * panel, the scroll area and the status text all stop above it.
     */
    private static final int BOTTOM_HEIGHT = 36;
    /**
     * Top of the scrolling region, which leaves room for the title drawn at y 5. Clipped widgets
     * are neither drawn nor hit above it.
     */
    private static final int AREA_TOP = 18;

    // --- session -----------------------------------------------------------------------------------

    /** The draft as it was when the editor was last closed, so reopening resumes it. */
    private static FogProfile savedDraft;

    /**
     * Supplies everything outside the editor: translated strings, the clipboard, the current biome
     * key and closing the screen.
     */
    private final EditorHost host;
    private final FogEngine engine = FogEngine.INSTANCE;

    /**
     * The profile being edited. It is null until the first resize opens it, and paste and reset
     * replace it wholesale, so the lambdas built in layout capture it for one frame only.
     */
    private FogProfile draft;
    /**
     * After changed() runs this is always one of draft.colors. The gradient handles, the position
     * slider and the transition rows all act on it.
     */
    private ColorStop selectedStop;
    /** The color being edited in the wheel — a {@link ColorStop} or a {@link TransitionKey}. */
    private Object pickerTarget;

    /** The wheel as hue / saturation / value — kept apart from the ARGB it's editing because hue
     * information doesn't survive a round trip through it (value 0 has no hue at all). */
    private final float[] pickerHsv = {0f, 0f, 1f};

    /**
     * Set by apply, so that onClosed keeps what was applied instead of clearing the preview.
     */
    private boolean applied;

    /**
     * Guards open() so that only the first resize loads the draft; later resizes only update the
     * size.
     */
    private boolean opened;

    private int width = 320;
    private int height = 240;
    /**
     * Bottom edge of the scroll area, recomputed by layout from the height. Hit tests and wheel
     * scrolling read it between frames.
     */
    private int areaBottom;

    /**
     * How many pixels the panel content is scrolled down. clampScroll keeps it within 0 to
     * contentHeight minus the area height.
     */
    private double scroll;
    /**
     * Full height of the scrolled content as measured by the last layout. It sets the scroll limit
     * and the scrollbar thumb size.
     */
    private int contentHeight;

    /**
     * Rebuilt by every layout in drawing order: scrolled panel widgets first, then the pinned
     * preview, the command line and the bottom buttons.
     */
    private final List<Widget> widgets = new ArrayList<>();
    /**
     * Id of the widget that armed on mouse down. Drag and release look it up again by id because
     * the widget objects are replaced every frame. While it is set, that widget keeps its hover
     * look.
     */
    private String activeId;
    /** The stop that the gradient bar drags; kept here because layout() rebuilds the bar every frame. */
    private ColorStop dragging;
    /**
     * Id of the last clicked slider. Left and Right nudge it, and it is drawn with a lighter
     * border.
     */
    private String lastSliderId;
    /**
     * Non-null while the hex field has keyboard focus. Key and character input then go to
     * textBuffer instead of the sliders.
     */
    private String focusedId;
    /**
     * Uncommitted hex text, at most 16 characters. Only commitFocusedField writes it to the picker
     * target.
     */
    private String textBuffer = "";
    /** The hex field's contents are highlighted: typing or pasting replaces them, Backspace clears them. */
    private boolean textSelected;

    private String status = "";
    private int statusColor = COLOR_TEXT;
    /**
     * Wall-clock deadline in milliseconds after which the status text is no longer drawn.
     */
    private long statusUntil;

    /**
     * Cached paste command for the current draft. open and changed refresh it, and the command bar
     * shows and copies it.
     */
    private String commandLine = "";

    public FogEditor(EditorHost host) {
        this.host = host;
    }

    // --- open / close ------------------------------------------------------------------------------

    public void resize(int newWidth, int newHeight) {
        // Only the first call opens the draft, so the window size is already known when the editor
        // starts and later resizes keep the current edits.
        this.width = newWidth;
        this.height = newHeight;
        if (!opened) {
            opened = true;
            open();
        }
    }

    /**
     * Resumes the draft kept from the last close. Otherwise it starts from the engine's effective
     * profile, or from defaultProfile when the engine has none. Selecting the first stop also
     * points the color picker at it.
     */
    private void open() {
        if (savedDraft != null) {
            draft = savedDraft.copy();
        } else {
            FogProfile current = engine.getEffectiveProfile();
            draft = current != null ? current : defaultProfile();
        }
        selectStop(draft.colors.get(0));
        engine.setPreview(draft, false);
        commandLine = "/fogtools paste " + PasteFormat.serialize(draft);
    }

    /** Called on close: remember the draft for next time, and restore the world unless it was applied. */
    public void onClosed() {
        // Writes any half-typed hex value into the draft first, so it is part of what gets
        // remembered.
        commitFocusedField();
        savedDraft = draft.copy();
        if (!applied) {
            engine.clearPreview();
        }
    }

    /**
     * Three-stop radial gradient used when no profile exists and by the Reset button. It is
     * sanitized before being returned, like every draft.
     */
    private static FogProfile defaultProfile() {
        FogProfile profile = new FogProfile();
        profile.radius = 180;
        profile.density = 0.7f;
        profile.rotation = FogProfile.Rotation.RADIAL;
        profile.colors.add(new ColorStop(0f, 0xFF1B2A6B));
        profile.colors.add(new ColorStop(0.5f, 0xFF7A5CC7));
        profile.colors.add(new ColorStop(1f, 0xFFE8A0C8));
        profile.sky = false;
        profile.fadeIn = 20;
        profile.fadeOut = 20;
        return profile.sanitize();
    }

    // --- edit helpers ------------------------------------------------------------------------------

    /** The draft changed: clamp it, keep the selection valid, and reflect it in the preview and the command. */
    private void changed() {
        // Sanitizing may drop or replace stops, so the selection is checked again; when the
        // selected stop is gone, the first stop takes over.
        draft.sanitize();
        if (!draft.colors.contains(selectedStop)) {
            selectStop(draft.colors.get(0));
        }
        engine.setPreview(draft, true);
        commandLine = "/fogtools paste " + PasteFormat.serialize(draft);
    }

    /**
     * Every label goes through the host's translations under a common prefix; for example, key
     * radius is looked up as fogtools.editor.radius.
     */
    private String tr(String key) {
        return host.translate("fogtools.editor." + key);
    }

    /**
     * A new message replaces the previous one and stays visible for three seconds from now.
     */
    private void setStatus(String message, int color) {
        this.status = message;
        this.statusColor = color;
        this.statusUntil = System.currentTimeMillis() + 3000;
    }

    // --- layout + render ---------------------------------------------------------------------------

    public void render(UiCanvas canvas, int mouseX, int mouseY) {
        // The whole frame is drawn inside one canvas batch. Layout runs inside it, so what is
        // drawn always matches the geometry used by the next input events.
        canvas.batch(() -> renderPanel(canvas, mouseX, mouseY));
    }

    private void renderPanel(UiCanvas canvas, int mouseX, int mouseY) {
        layout();
        int panelWidth = panelWidth();

        canvas.fill(0, 0, panelWidth, height - BOTTOM_HEIGHT, COLOR_PANEL);
        canvas.text(tr("title"), 6, 5, COLOR_HEADER);

        // While a widget holds the mouse it stays highlighted even if the pointer leaves it;
        // otherwise the topmost widget under the pointer is highlighted.
        Widget hovered = activeId != null ? find(activeId) : widgetAt(mouseX, mouseY);

        // Pinned widgets are drawn first, without a scissor; the scrolled ones follow, clipped to
        // the scroll area.
        for (Widget widget : widgets) {
            if (!widget.clipped) {
                widget.render(canvas, widget == hovered);
            }
        }

        canvas.pushScissor(0, AREA_TOP, panelWidth, areaBottom);
        for (Widget widget : widgets) {
            // Widgets lying wholly above or below the area are skipped. Labels have zero height,
            // so a minimum of 10 pixels keeps text that straddles an edge drawn.
            if (widget.clipped && widget.y + Math.max(widget.h, 10) > AREA_TOP && widget.y < areaBottom) {
                widget.render(canvas, widget == hovered);
            }
        }
        canvas.popScissor();

        int areaHeight = areaBottom - AREA_TOP;
        if (contentHeight > areaHeight) {
            // The thumb length is the visible fraction of the content, at least 12 pixels.
            // Example: a 200-pixel area with 400 of content gives a 100-pixel thumb, and when
            // scrolled 100 of the possible 200 it starts 50 pixels below AREA_TOP.
            int barHeight = Math.max(12, areaHeight * areaHeight / contentHeight);
            int barY = AREA_TOP + (int) ((areaHeight - barHeight)
                    * (scroll / (contentHeight - areaHeight)));
            canvas.fill(panelWidth - 3, AREA_TOP, panelWidth - 1, areaBottom, 0x40FFFFFF);
            canvas.fill(panelWidth - 3, barY, panelWidth - 1, barY + barHeight, 0xC0FFFFFF);
        }

        if (!status.isEmpty() && System.currentTimeMillis() < statusUntil) {
            int statusWidth = canvas.textWidth(status);
            // Centered in the window, but never starting left of the panel edge plus 6, and drawn
            // just above the bottom bar.
            int statusX = Math.max(panelWidth + 6, (width - statusWidth) / 2);
            int statusY = height - BOTTOM_HEIGHT - 14;
            canvas.fill(statusX - 3, statusY - 2, statusX + statusWidth + 3, statusY + 10, 0xC0000000);
            canvas.text(status, statusX, statusY, statusColor);
        }
    }

    /** 46% of the window width, clamped to 236..310 pixels. */
    private int panelWidth() {
        // Example: a window 640 wide gives 294. At 400 the raw 184 is raised to 236, and at 800
        // the raw 368 is cut to 310.
        return Math.max(236, Math.min(310, (int) (width * 0.46f)));
    }

    /** Rebuild every {@link Widget} for the current frame. */
    private void layout() {
        // Everything is rebuilt each time, so widgets carry no state of their own from one frame
        // to the next.
        widgets.clear();
        int panelWidth = panelWidth();
        areaBottom = height - BOTTOM_HEIGHT - 2;
        int cx = 6;
        int panelInner = panelWidth - 14;

        // The running y starts shifted up by the scroll offset, and each helper returns the next
        // free y.
        int y = AREA_TOP + 2 - (int) scroll;

        // The lambdas below capture this for the current frame only; after paste or reset, the
        // next layout builds new ones.
        FogProfile p = draft;
        y = slider("radius", cx, y, panelInner, tr("radius"), () -> p.radius, v -> p.radius = (float) v,
                FogProfile.MIN_RADIUS, FogProfile.MAX_RADIUS, 1, true, v -> Integer.toString((int) v));
        y = slider("density", cx, y, panelInner, tr("density"), () -> p.density,
                v -> p.density = (float) v, 0, 1, 0.01, false, FogEditor::twoDecimals);
        y = slider("opacity", cx, y, panelInner, tr("opacity"), () -> p.opacity,
                v -> p.opacity = (float) v, 0, 1, 0.01, false, FogEditor::twoDecimals);

        // The sky toggle and the rotation button share one row. The second takes the remainder, so
        // odd widths still fill the row exactly.
        int half = (panelInner - 4) / 2;
        widgets.add(clip(new Button("sky", cx, y, half, 13,
                tr("sky") + ": " + (p.sky ? tr("on") : tr("off")), false, () -> {
                    p.sky = !p.sky;
                    changed();
                })));
        widgets.add(clip(new Button("rotation", cx + half + 4, y, panelInner - half - 4, 13,
                tr("rotation") + ": " + tr("rotation." + p.rotation.name().toLowerCase(Locale.ROOT)),
                false, this::cycleRotation)));
        y += 16;
        // The angle slider exists only for the custom rotation, so everything below it moves down
        // 16 pixels when it appears.
        if (p.rotation == FogProfile.Rotation.CUSTOM) {
            y = slider("customRotation", cx, y, panelInner, tr("angle"), () -> p.customRotation,
                    v -> p.customRotation = (float) v, 0, 359, 1, false, v -> (int) v + "°");
        }

        y = slider("fadeIn", cx, y, panelInner, tr("fade_in"), () -> p.fadeIn,
                v -> p.fadeIn = (int) Math.round(v), 0, FogProfile.MAX_FADE, 1, true,
                v -> (int) v + "t");
        y = slider("fadeOut", cx, y, panelInner, tr("fade_out"), () -> p.fadeOut,
                v -> p.fadeOut = (int) Math.round(v), 0, FogProfile.MAX_FADE, 1, true,
                v -> (int) v + "t");

        y += 3;
        // The header is narrowed so its text stops short of the + and - buttons at the right end
        // of the row.
        header(tr("colors"), cx, y, panelInner - 36);
        widgets.add(clip(new Button("removeStop", cx + panelInner - 14, y - 1, 14, 11, "-", false,
                this::removeSelectedStop)));
        widgets.add(clip(new Button("addStop", cx + panelInner - 30, y - 1, 14, 11, "+", false,
                this::addStop)));
        y += 12;

        widgets.add(clip(new GradientBar("gradient", cx, y, panelInner, 12)));
        y += 20;

        // The position slider and the transition rows are built from this stop; selectStop and
        // changed() keep it inside draft.colors.
        ColorStop stop = selectedStop;
        y = slider("stopPosition", cx, y, panelInner, tr("position"), () -> stop.position,
                v -> stop.position = (float) v, 0, 1, 0.01, false, FogEditor::twoDecimals);

        // The picker is laid out directly under the item it edits: here, under the stop itself
        // when the stop rather than one of its keys is the target.
        if (pickerTarget == stop) {
            y = colorPicker(cx, y, panelInner);
        }

        y += 3;
        header(tr("transition"), cx, y, panelInner - 20);
        // The add button disappears once the stop holds the maximum number of keys;
        // addTransitionKey checks the same limit.
        if (stop.transition.size() < FogProfile.MAX_TRANSITION_KEYS) {
            widgets.add(clip(new Button("addKey", cx + panelInner - 14, y - 1, 14, 11, "+", false,
                    this::addTransitionKey)));
        }
        y += 12;

        // A stop without transition keys shows only a hint. With keys, the stop's own color and
        // hold time form the first row, followed by one row per key.
        if (!stop.hasTransition()) {
            widgets.add(clip(new Label(cx, y, tr("transition_hint"), COLOR_DIM, panelInner)));
            y += 12;
        } else {
            widgets.add(clip(new Swatch("stopSwatch", cx, y, 22, 13, () -> stop.argb,
                    pickerTarget == stop, () -> selectPicker(stop))));
            // Hold times here start at 1 tick, unlike the fade sliders, which allow 0.
            y = sliderAt("stopTicks", cx + 26, y, panelInner - 26 - 18, tr("time"),
                    () -> stop.ticks, v -> stop.ticks = (int) Math.round(v), 1,
                    FogProfile.MAX_FADE, 1, true, v -> (int) v + "t");

            for (int i = 0; i < stop.transition.size(); i++) {
                TransitionKey key = stop.transition.get(i);
                // The index is copied into an effectively final local, so each delete button's
                // lambda removes its own row.
                int index = i;
                widgets.add(clip(new Swatch("keySwatch" + i, cx, y, 22, 13, () -> key.argb,
                        pickerTarget == key, () -> selectPicker(key))));
                widgets.add(clip(new Button("keyDelete" + i, cx + panelInner - 14, y, 14, 13, "x",
                        false, () -> removeTransitionKey(index))));
                y = sliderAt("keyTicks" + i, cx + 26, y, panelInner - 26 - 18, tr("time"),
                        () -> key.ticks, v -> key.ticks = (int) Math.round(v), 1,
                        FogProfile.MAX_FADE, 1, true, v -> (int) v + "t");

                // A picker opened under a key pushes the following keys down by the picker's
                // height.
                if (pickerTarget == key) {
                    y = colorPicker(cx, y, panelInner);
                }
            }
        }

        y += 4;
        // Measured from the unscrolled start, so this is the full content height whatever the
        // current scroll.
        contentHeight = y - (AREA_TOP + 2 - (int) scroll);
        // Clamped again here because the content can shrink, for example after a stop or a key is
        // removed.
        clampScroll();

        // Pinned part: the side preview (when there's room) and the command bar.
        int previewWidth = Math.min(160, Math.max(96, width - panelWidth - 16));
        int previewHeight = previewWidth / 2;
        if (width - panelWidth > previewWidth + 12) {
            widgets.add(new SkyPreview(width - previewWidth - 8, 16, previewWidth, previewHeight));
        }

        int barTop = height - BOTTOM_HEIGHT;
        // These pinned widgets come after the panel's, so widgetAt, which scans from the end,
        // prefers them.
        widgets.add(new CommandLine(4, barTop + 3, width - 8, 12));

        String[] labels = {tr("apply"), tr("copy"), tr("paste"), tr("save_biome"), tr("reset"), tr("close")};
        Runnable[] actions = {this::apply, this::copy, this::pasteFromClipboard,
                this::saveToBiome, this::reset, host::closeScreen};
        int gap = 4;
        // Six equal buttons with 4-pixel gaps across the window, less 4-pixel margins. Example: a
        // window 640 wide gives (640 - 8 - 20) / 6 = 102 pixels each.
        int buttonWidth = (width - 8 - gap * (labels.length - 1)) / labels.length;
        for (int i = 0; i < labels.length; i++) {
            widgets.add(new Button("bottom" + i, 4 + i * (buttonWidth + gap), barTop + 18,
                    buttonWidth, 14, labels[i], false, actions[i]));
        }
    }

    /**
     * Marks a widget as part of the scrolling area: it is drawn under the scissor and cannot be
     * hit outside the area.
     */
    private Widget clip(Widget widget) {
        widget.clipped = true;
        return widget;
    }

    private void header(String text, int x, int y, int maxWidth) {
        widgets.add(clip(new Label(x, y + 1, text, COLOR_HEADER, maxWidth)));
    }

    private int slider(String id, int x, int y, int w, String label, DoubleSupplier getter,
            DoubleConsumer setter, double min, double max, double step, boolean curve,
            DoubleFunction<String> format) {
        return sliderAt(id, x, y, w, label, getter, setter, min, max, step, curve, format);
    }

    /**
     * Adds a clipped, 13-pixel-high slider bound to the getter and setter, and returns y plus 16,
     * which leaves a 3-pixel gap before the next row.
     */
    private int sliderAt(String id, int x, int y, int w, String label, DoubleSupplier getter,
            DoubleConsumer setter, double min, double max, double step, boolean curve,
            DoubleFunction<String> format) {
        widgets.add(clip(new Slider(id, x, y, w, 13, label, getter, setter, min, max, step, curve,
                format)));
        return y + 16;
    }

    /**
     * Lay out the color picker shown under whatever stop (or transition key) is selected. Returns the
     * next free y. Heights are measured so the transition keys below shift accordingly.
     */
    private int colorPicker(int x, int y, int w) {
        // The picker's height is the wheel's 68 pixels plus 6, which is the y advance it returns.
        int wheelSize = 68;
        widgets.add(clip(new ColorWheel("wheel", x, y, wheelSize)));
        widgets.add(clip(new ValueBar("value", x + wheelSize + 4, y, 10, wheelSize)));

        // The right-hand column starts past the wheel, the 10-pixel value bar and the gaps; rw is
        // what remains of the width.
        int rx = x + wheelSize + 20;
        int rw = w - wheelSize - 20;

        widgets.add(clip(new Swatch("pickerSwatch", rx, y, rw, 14, this::targetColor, false,
                this::copyHex)));

        // The copy button is a quarter of the column, held to 28..40 pixels. Example: a 192-pixel
        // column gives 48, which is cut to 40.
        int copyWidth = Math.min(40, Math.max(28, rw / 4));
        widgets.add(clip(new TextField("hex", rx, y + 18, rw - copyWidth - 3, 13)));
        widgets.add(clip(new Button("copyHex", rx + rw - copyWidth, y + 18, copyWidth, 13,
                tr("copy_hex"), false, this::copyHex)));

        // Both the label and the selected look reflect whether the target is currently none.
        widgets.add(clip(new Button("none", rx, y + 35, rw, 13,
                FogColor.isNone(targetColor()) ? tr("none_on") : tr("none_off"),
                FogColor.isNone(targetColor()), this::toggleNone)));

        // Reads the target's alpha byte and writes through setTargetAlpha, which keeps the RGB.
        widgets.add(clip(new Slider("alpha", rx, y + 52, rw, 13, tr("alpha"),
                () -> FogColor.alpha(targetColor()),
                v -> setTargetAlpha((int) Math.round(v)), 0, 255, 1, false,
                v -> Integer.toString((int) v))));

        return y + wheelSize + 6;
    }

    /**
     * Locale.ROOT keeps the decimal separator a period whatever the default locale.
     */
    private static String twoDecimals(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    // --- widget actions ----------------------------------------------------------------------------

    private void cycleRotation() {
        FogProfile.Rotation[] values = FogProfile.Rotation.values();
        // Steps to the next rotation mode in enum order, wrapping from the last back to the first.
        draft.rotation = values[(draft.rotation.ordinal() + 1) % values.length];
        changed();
    }

    private void addStop() {
        // The click does nothing once MAX_STOPS is reached.
        if (draft.colors.size() >= FogProfile.MAX_STOPS) {
            return;
        }
        int index = draft.colors.indexOf(selectedStop);
        // Place it midway to the next stop, or to the end of the gradient.
        float next = index + 1 < draft.colors.size() ? draft.colors.get(index + 1).position : 1f;
        // Example: a selected stop at 0.5 with the next at 0.8 gives 0.65. When the selected stop
        // is the last in the list, the midpoint is taken toward 1.
        float position = (selectedStop.position + next) / 2f;

        // Seed the new stop with the gradient's color at that position, sampled at full opacity.
        ColorStop stop = new ColorStop(position, sampleStraight(draft, position));
        draft.colors.add(stop);
        selectStop(stop);
        changed();
    }

    private void removeSelectedStop() {
        // The last remaining stop cannot be removed here, so the gradient never becomes empty
        // through this button.
        if (draft.colors.size() <= 1) {
            return;
        }
        // After removal the selection moves to the first stop, which also retargets the picker.
        if (draft.colors.remove(selectedStop)) {
            selectStop(draft.colors.get(0));
            changed();
        }
    }

    private void addTransitionKey() {
        ColorStop stop = selectedStop;
        if (stop.transition.size() >= FogProfile.MAX_TRANSITION_KEYS) {
            return;
        }
        // Each new key is the previous color hue-shifted by 90 degrees, with saturation and value kept up.
        int last = stop.hasTransition() ? stop.transition.get(stop.transition.size() - 1).argb : stop.argb;
        float[] hsv = FogColor.toHsv(last);
        // Example: a last color with hue 200, saturation 0.3 and value 0.5 gives a key at hue 290,
        // saturation 0.6 and value 0.7.
        int color = FogColor.fromHsv(hsv[0] + 90, Math.max(0.6f, hsv[1]), Math.max(0.7f, hsv[2]));
        TransitionKey key = new TransitionKey(color, FogProfile.DEFAULT_TRANSITION_TICKS);
        stop.transition.add(key);
        // The new key opens in the picker at once.
        selectPicker(key);
        changed();
    }

    /**
     * The index is the row position captured at layout time; values out of range are ignored. If
     * the picker was on the removed key, it falls back to the stop's own color.
     */
    private void removeTransitionKey(int index) {
        ColorStop stop = selectedStop;
        if (index >= 0 && index < stop.transition.size()) {
            TransitionKey removed = stop.transition.remove(index);
            if (pickerTarget == removed) {
                selectPicker(stop);
            }
            changed();
        }
    }

    /**
     * Selecting a stop always retargets the picker to the stop's own color, which closes any key's
     * picker.
     */
    private void selectStop(ColorStop stop) {
        selectedStop = stop;
        selectPicker(stop);
    }

    /** Point the wheel at a different thing to edit (a stop or a transition key of the selected stop). */
    private void selectPicker(Object target) {
        commitFocusedField();  // the hex field below is about to be reused for something else
        pickerTarget = target;
        syncPicker();
    }

    /** Load the target's color into the wheel, unless it is "none" with no RGB left, which keeps the wheel as it was. */
    private void syncPicker() {
        int color = targetColor();
        float[] hsv = FogColor.toHsv(color);
        // A none color with zero RGB carries no hue, so the wheel keeps its previous hue,
        // saturation and value. Any other color, including a none color that kept its RGB, reloads
        // the wheel.
        if (!FogColor.isNone(color) || (color & 0xFFFFFF) != 0) {
            pickerHsv[0] = hsv[0];
            pickerHsv[1] = hsv[1];
            pickerHsv[2] = hsv[2];
        }
    }

    /**
     * Returns opaque white when the target is neither a stop nor a key.
     */
    private int targetColor() {
        if (pickerTarget instanceof ColorStop stop) {
            return stop.argb;
        }
        if (pickerTarget instanceof TransitionKey key) {
            return key.argb;
        }
        return 0xFFFFFFFF;
    }

    /**
     * Writes the whole ARGB value to the target and runs changed(), so every color edit shows in
     * the preview at once.
     */
    private void setTargetColor(int argb) {
        if (pickerTarget instanceof ColorStop stop) {
            stop.argb = argb;
        } else if (pickerTarget instanceof TransitionKey key) {
            key.argb = argb;
        }
        changed();
    }

    private void setTargetAlpha(int alpha) {
        int color = targetColor();
        // Raising the alpha of a none color with no RGB would give black, so the RGB is taken from
        // the wheel instead.
        if (FogColor.isNone(color) && alpha > 0 && (color & 0xFFFFFF) == 0) {
            color = FogColor.fromHsv(pickerHsv[0], pickerHsv[1], pickerHsv[2]);
        }
        // Alpha is clamped to 0..255 and placed in the top byte. Example: alpha 128 on 0x00336699
        // gives 0x80336699.
        setTargetColor(Math.max(0, Math.min(255, alpha)) << 24 | (color & 0xFFFFFF));
    }

    /** Build a color from the wheel at the current alpha (or opaque, if the target had none). */
    private void setFromHsv() {
        // A none target becomes fully opaque when picked from the wheel; any other target keeps
        // its alpha. Example: alpha 0 becomes 0xFF, while alpha 0x80 stays 0x80.
        int alpha = FogColor.alpha(targetColor());
        int rgb = FogColor.fromHsv(pickerHsv[0], pickerHsv[1], pickerHsv[2]) & 0xFFFFFF;
        setTargetColor((alpha == 0 ? 0xFF : alpha) << 24 | rgb);
    }

    /** Toggle between "none" (alpha zero, RGB kept) and an opaque color. */
    private void toggleNone() {
        int color = targetColor();
        if (FogColor.isNone(color)) {
            // Turning none off restores the kept RGB at full alpha, or takes the wheel's color
            // when the RGB is zero. Example: 0x00123456 becomes 0xFF123456.
            int rgb = (color & 0xFFFFFF) == 0 ? FogColor.fromHsv(pickerHsv[0], pickerHsv[1], pickerHsv[2]) & 0xFFFFFF
                    : color & 0xFFFFFF;
            setTargetColor(0xFF000000 | rgb);
        } else {
            // Turning none on clears only the alpha byte, so the RGB survives for later.
            setTargetColor(color & 0xFFFFFF);
        }
    }

    private void copyHex() {
        // While the field is focused its unsaved text is copied; otherwise the target's current
        // hex is copied.
        String hex = focusedId != null && !textBuffer.isEmpty() ? textBuffer
                : FogColor.toHex(targetColor());
        // A leading # is added unless one is already there or the text is the word NONE in any
        // letter case.
        if (!hex.startsWith("#") && !hex.equalsIgnoreCase("NONE")) {
            hex = "#" + hex;
        }
        host.setClipboard(hex);
        setStatus(tr("hex_copied") + " " + hex, 0xFF80FF80);
    }

    private void apply() {
        // Commits first, so an unsaved hex value is part of what gets applied.
        commitFocusedField();
        // applied is set before closing, so onClosed skips clearing the preview.
        applied = true;
        FogClientController.get().applyLocal(draft);
        engine.clearPreview();
        setStatus(tr("applied"), 0xFF80FF80);
        host.closeScreen();
    }

    private void copy() {
        commitFocusedField();
        // Copies the bare format string, without the command prefix that the command bar adds.
        host.setClipboard(PasteFormat.serialize(draft));
        setStatus(tr("copied"), 0xFF80FF80);
    }

    private void pasteFromClipboard() {
        String clipboard = host.getClipboard();
        // A null or whitespace-only clipboard only sets an error status and leaves the draft
        // alone.
        if (clipboard == null || clipboard.isBlank()) {
            setStatus(tr("clipboard_empty"), COLOR_ERROR);
            return;
        }
        String text = clipboard.trim();
        if (text.startsWith("/fogtools paste")) {
            // Tolerate a pasted full command as well as the bare format string.
            text = text.substring("/fogtools paste".length());
        }
        // On success the view scrolls to the top and the first stop is selected. A parse error
        // leaves the old draft in place and shows the exception message as the status.
        try {
            draft = PasteFormat.parse(text);
            scroll = 0;
            selectStop(draft.colors.get(0));
            changed();
            setStatus(tr("pasted"), 0xFF80FF80);
        } catch (IllegalArgumentException e) {
            setStatus(e.getMessage(), COLOR_ERROR);
        }
    }

    private void saveToBiome() {
        commitFocusedField();
        // With no current biome key (null), nothing is saved and an error status is shown.
        String key = host.currentBiomeKey();
        if (key == null) {
            setStatus(tr("no_world"), COLOR_ERROR);
            return;
        }
        FogClientController.get().setBiomeFog(key, draft);
        setStatus(tr("saved_biome") + " " + key, 0xFF80FF80);
    }

    private void reset() {
        // Replaces the draft with the defaults, scrolls to the top and selects the first stop; the
        // result is previewed like any other edit.
        draft = defaultProfile();
        scroll = 0;
        selectStop(draft.colors.get(0));
        changed();
    }

    // --- input -------------------------------------------------------------------------------------

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        Widget widget = widgetAt(mouseX, mouseY);
        if (focusedId != null && (widget == null || !widget.id.equals(focusedId))) {
            commitFocusedField();
        }
        if (widget == null) {
            // Empty panel and bottom bar area swallow the click; elsewhere it passes through.
            return mouseX < panelWidth() || mouseY > height - BOTTOM_HEIGHT;
        }
        // Only widgets that report themselves armed receive later drag and release calls; buttons
        // and swatches act at once and return false.
        if (widget.click(mouseX, mouseY, button)) {
            activeId = widget.id;
        }
        if (widget instanceof Slider) {
            lastSliderId = widget.id;
        }
        return true;
    }

    /**
     * Drags go to the armed widget whatever is under the pointer; with nothing armed, the event is
     * passed on.
     */
    public boolean mouseDragged(double mouseX, double mouseY, int button) {
        if (activeId == null) {
            return false;
        }
        Widget widget = find(activeId);
        if (widget != null) {
            widget.drag(mouseX, mouseY);
        }
        return true;
    }

    /**
     * Release notifies the armed widget, so the gradient bar, for one, lets go of its dragged
     * stop, and then disarms it.
     */
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (activeId == null) {
            return false;
        }
        Widget widget = find(activeId);
        if (widget != null) {
            widget.release();
        }
        activeId = null;
        return true;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        if (mouseX < panelWidth() && mouseY >= AREA_TOP && mouseY < areaBottom) {
            // Each unit of wheel amount moves 18 pixels, and a positive amount scrolls toward the
            // top. Outside the panel's scroll area the event is not consumed.
            scroll -= amount * 18;
            clampScroll();
            return true;
        }
        return false;
    }

    /**
     * With the hex field focused, every key is consumed here; otherwise only Left and Right are
     * used, to nudge the last clicked slider.
     */
    public boolean keyPressed(int key, int scancode, int modifiers) {
        if (focusedId != null) {
            // Escape drops focus without committing, which discards the typed text.
            if (key == KEY_ESCAPE) {
                focusedId = null;
                return true;
            }
            if (key == KEY_ENTER || key == KEY_KP_ENTER) {
                commitFocusedField();
                return true;
            }
            if (key == KEY_BACKSPACE) {
                // Ctrl+Backspace or a highlighted buffer clears it; otherwise the last character goes.
                if (textSelected || (modifiers & MOD_CONTROL) != 0) {
                    textBuffer = "";
                } else if (!textBuffer.isEmpty()) {
                    textBuffer = textBuffer.substring(0, textBuffer.length() - 1);
                }
                textSelected = false;
                return true;
            }
            // Ctrl+C goes through copyHex, which copies the unsaved text while the field is
            // focused.
            if (key == KEY_C && (modifiers & MOD_CONTROL) != 0) {
                copyHex();
                return true;
            }
            if (key == KEY_V && (modifiers & MOD_CONTROL) != 0) {
                String clipboard = host.getClipboard();
                if (clipboard != null) {
                    // Paste replaces a highlighted buffer and otherwise appends, then removes all
                    // whitespace. Example: pasting " #12 34 " after "ab" gives "ab#1234".
                    String base = textSelected ? "" : textBuffer;
                    textBuffer = (base + clipboard.trim()).replaceAll("\\s", "");
                    // The buffer holds at most 16 characters.
                    if (textBuffer.length() > 16) {
                        textBuffer = textBuffer.substring(0, 16);
                    }
                    textSelected = false;
                }
                return true;
            }
            if (key == KEY_A && (modifiers & MOD_CONTROL) != 0) {
                textSelected = true;
                return true;
            }
            // Caret-less field: navigation arrows and any other key are absorbed rather than
            // falling through to the sliders or the screen.
            return true;
        }
        // Reached only when no field has focus.
        if ((key == KEY_LEFT || key == KEY_RIGHT) && lastSliderId != null) {
            Widget widget = find(lastSliderId);
            if (widget instanceof Slider slider) {
                // Shift moves ten steps. Example: density has a step of 0.01, so Shift+Right adds
                // 0.1; setValue then rounds to the step and clamps to the range.
                int steps = (modifiers & MOD_SHIFT) != 0 ? 10 : 1;
                double delta = slider.step * steps * (key == KEY_LEFT ? -1 : 1);
                slider.setValue(slider.getter.getAsDouble() + delta);
                return true;
            }
        }
        return false;
    }

    public boolean charTyped(int codePoint) {
        if (focusedId == null) {
            return false;
        }
        // Only letters, digits, # and _ are accepted, and nothing past 16 characters; every
        // character is still consumed while the field is focused.
        if (Character.isLetterOrDigit(codePoint) || codePoint == '#' || codePoint == '_') {
            if (textSelected) {
                // The select-all highlight promised "this gets replaced" — make it true.
                textBuffer = "";
                textSelected = false;
            }
            if (textBuffer.length() < 16) {
                textBuffer += new String(Character.toChars(codePoint));
            }
        }
        return true;
    }

    /**
     * Clears focus and writes the buffer to the picker target unless it is empty or equals the
     * current hex ignoring case, so an untouched field changes nothing.
     */
    private void commitFocusedField() {
        if (focusedId == null) {
            return;
        }
        focusedId = null;
        textSelected = false;
        if (!textBuffer.isEmpty() && !textBuffer.equalsIgnoreCase(FogColor.toHex(targetColor()))) {
            try {
                int color = FogColor.parse(textBuffer);
                setTargetColor(color);
                // The wheel is reloaded from the parsed color so it follows the typed value.
                syncPicker();
            } catch (IllegalArgumentException e) {
                // A value that FogColor.parse rejects keeps the old color and shows the exception
                // message.
                setStatus(e.getMessage(), COLOR_ERROR);
            }
        }
    }

    private void clampScroll() {
        // Example: 400 of content in a 200-pixel area allows 0..200; content shorter than the area
        // allows only 0.
        int max = Math.max(0, contentHeight - (areaBottom - AREA_TOP));
        scroll = Math.max(0, Math.min(max, scroll));
    }

    /**
     * Returns null when nothing is hit; the caller then decides whether the click passes through.
     */
    private Widget widgetAt(double mouseX, double mouseY) {
        for (int i = widgets.size() - 1; i >= 0; i--) {  // topmost (last drawn) wins
            Widget widget = widgets.get(i);
            if (widget.hit(mouseX, mouseY)) {
                return widget;
            }
        }
        return null;
    }

    /**
     * Returns the first widget with this id from the current frame, or null if the latest layout
     * no longer built one.
     */
    private Widget find(String id) {
        for (Widget widget : widgets) {
            if (widget.id.equals(id)) {
                return widget;
            }
        }
        return null;
    }

    // --- widgets -----------------------------------------------------------------------------------

    /** A laid-out element. Knows its rect (so it can hit-test itself) and how to input and draw. */
    private abstract class Widget {
        final String id;
        final int x;
        final int y;
        final int w;
        final int h;
        /**
         * Set through clip(); marks the widget as part of the scrolled area.
         */
        boolean clipped;

        Widget(String id, int x, int y, int w, int h) {
            this.id = id;
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }

        boolean hit(double mouseX, double mouseY) {
            // Clipped widgets scrolled out of view cannot be clicked, even where their rectangle
            // lies under the title or the bottom bar.
            if (clipped && (mouseY < AREA_TOP || mouseY >= areaBottom)) {
                return false;
            }
            return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        }

        abstract void render(UiCanvas canvas, boolean hovered);

        /** @return whether this widget now owns the drag ("armed"). */
        boolean click(double mouseX, double mouseY, int button) {
            return false;
        }

        void drag(double mouseX, double mouseY) {
        }

        void release() {
        }
    }

    private final class Label extends Widget {
        final String text;
        final int color;
        final int maxWidth;

        Label(int x, int y, String text, int color, int maxWidth) {
            // Labels carry a position-based id and report no hits, so they are never clicked or
            // armed.
            super("label@" + x + "," + y, x, y, 0, 0);
            this.text = text;
            this.color = color;
            this.maxWidth = maxWidth;
        }

        @Override
        boolean hit(double mouseX, double mouseY) {
            return false;
        }

        @Override
        void render(UiCanvas canvas, boolean hovered) {
            // A maxWidth of 0 or less draws the full text.
            canvas.text(maxWidth > 0 ? ellipsize(canvas, text, maxWidth) : text, x, y, color);
        }
    }

    private final class Button extends Widget {
        final String label;
        final boolean selected;
        final Runnable action;

        Button(String id, int x, int y, int w, int h, String label, boolean selected, Runnable action) {
            super(id, x, y, w, h);
            this.label = label;
            this.selected = selected;
            this.action = action;
        }

        @Override
        void render(UiCanvas canvas, boolean hovered) {
            // The selected color takes precedence over the hover color.
            int color = selected ? COLOR_SELECTED : (hovered ? COLOR_BUTTON_HOVER : COLOR_BUTTON);
            canvas.fill(x, y, x + w, y + h, color);
            border(canvas, x, y, x + w, y + h, COLOR_BORDER);
            String text = ellipsize(canvas, label, w - 4);
            // The text is centered, with vertical centering that treats text as 8 pixels tall, as
            // in the other widgets.
            canvas.text(text, x + (w - canvas.textWidth(text)) / 2, y + (h - 8) / 2, COLOR_TEXT);
        }

        @Override
        boolean click(double mouseX, double mouseY, int button) {
            // Runs the action on button 0 only and never arms, so buttons get no drag events.
            if (button == 0) {
                action.run();
            }
            return false;
        }
    }

    /**
     * A color square whose color comes from the supplier each frame, so it always shows the live
     * value.
     */
    private final class Swatch extends Widget {
        final IntSupplier color;
        final boolean selected;
        final Runnable action;

        Swatch(String id, int x, int y, int w, int h, IntSupplier color, boolean selected,
                Runnable action) {
            super(id, x, y, w, h);
            this.color = color;
            this.selected = selected;
            this.action = action;
        }

        @Override
        void render(UiCanvas canvas, boolean hovered) {
            // The checker shows through translucent colors, and a none color is not filled at all,
            // leaving only the checker.
            drawChecker(canvas, x, y, x + w, y + h);
            int argb = color.getAsInt();
            if (!FogColor.isNone(argb)) {
                canvas.fill(x, y, x + w, y + h, argb);
            }
            border(canvas, x, y, x + w, y + h, selected ? 0xFFFFFFFF
                    : (hovered ? 0xFFB0B0B0 : COLOR_BORDER));
        }

        @Override
        boolean click(double mouseX, double mouseY, int button) {
            if (button == 0) {
                action.run();
            }
            return false;
        }
    }

    /**
     * A horizontal slider. With {@code curve} the value follows the square of the slider position,
     * which gives finer control near the low end of the range.
     */
    private final class Slider extends Widget {
        final String label;
        final DoubleSupplier getter;
        final DoubleConsumer setter;
        final double min;
        final double max;
        /**
         * The grid the value snaps to, and the unit for arrow-key nudges.
         */
        final double step;
        final boolean curve;
        final DoubleFunction<String> format;

        Slider(String id, int x, int y, int w, int h, String label, DoubleSupplier getter,
                DoubleConsumer setter, double min, double max, double step, boolean curve,
                DoubleFunction<String> format) {
            super(id, x, y, w, h);
            this.label = label;
            this.getter = getter;
            this.setter = setter;
            this.min = min;
            this.max = max;
            this.step = step;
            this.curve = curve;
            this.format = format;
        }

        /**
         * Maps a value to track progress from 0 to 1, taking the square root when curved. Example:
         * in a 0..100 range, a value of 25 gives 0.25, curved to 0.5, so the fill reaches half the
         * track.
         */
        double toProgress(double value) {
            double p = (value - min) / (max - min);
            p = Math.max(0, Math.min(1, p));
            return curve ? Math.sqrt(p) : p;
        }

        /**
         * The inverse of toProgress: curved progress 0.5 squares to 0.25, which gives 25 in a
         * 0..100 range.
         */
        double fromProgress(double p) {
            p = Math.max(0, Math.min(1, p));
            if (curve) {
                p = p * p;
            }
            return min + p * (max - min);
        }

        void setValue(double value) {
            // Snaps to a multiple of step before clamping. Example: step 0.01 turns 0.456 into
            // 0.46. The setter runs next, then changed().
            value = Math.round(value / step) * step;
            value = Math.max(min, Math.min(max, value));
            setter.accept(value);
            changed();
        }

        @Override
        void render(UiCanvas canvas, boolean hovered) {
            canvas.fill(x, y, x + w, y + h, COLOR_TRACK);
            // The fill width uses the inner track, which is two pixels narrower than the widget.
            int filled = (int) Math.round(toProgress(getter.getAsDouble()) * (w - 2));
            canvas.fill(x + 1, y + 1, x + 1 + filled, y + h - 1,
                    hovered ? 0xFF5E96E6 : COLOR_FILL);
            border(canvas, x, y, x + w, y + h, id.equals(lastSliderId) ? 0xFF8090A0 : COLOR_BORDER);
            String text = ellipsize(canvas, label + ": " + format.apply(getter.getAsDouble()), w - 4);
            canvas.text(text, x + (w - canvas.textWidth(text)) / 2, y + (h - 8) / 2, COLOR_TEXT);
        }

        @Override
        boolean click(double mouseX, double mouseY, int button) {
            // A click jumps the value to the pointer and arms the slider, so dragging carries on
            // from there.
            drag(mouseX, mouseY);
            return true;
        }

        @Override
        void drag(double mouseX, double mouseY) {
            // Progress counts from the inner left edge over w - 2 pixels, matching the fill drawn
            // in render.
            setValue(fromProgress((mouseX - x - 1.0) / (w - 2)));
        }
    }

    /**
     * The gradient bar, drawn at the canvas's fine scale. Color stops sit below it as small handles:
     * clicking empty space adds a stop, dragging a handle moves it, right-clicking one deletes it.
     */
    private final class GradientBar extends Widget {
        GradientBar(String id, int x, int y, int w, int h) {
            // The height includes 8 extra pixels below the bar for the stop handles, so clicks on
            // the handles hit this widget.
            super(id, x, y, w, h + 8);
        }

        @Override
        void render(UiCanvas canvas, boolean hovered) {
            int barBottom = y + h - 8;
            drawChecker(canvas, x, y, x + w, barBottom);

            // Sampled at full opacity so the global opacity doesn't fade the bar.
            FogProfile probe = draft.copy();
            probe.opacity = 1f;
            FogEngine.FogPreview preview = FogEngine.preview(probe);

            float[] out = new float[4];
            // One fill per fine pixel column across the bar. t runs from 0 at the first column to
            // 1 at the last, so 280 columns advance by 1/279 each.
            int fine = canvas.fineScale();
            int fx0 = x * fine;
            int fw = w * fine;
            canvas.pushFine();
            for (int i = 0; i < fw; i++) {
                preview.sampleGradient((float) i / Math.max(1, fw - 1), out);
                int color = straight(out);
                // Columns that come out fully transparent are skipped, so the checker shows there.
                if (color != 0) {
                    canvas.fill(fx0 + i, y * fine, fx0 + i + 1, barBottom * fine, color);
                }
            }
            canvas.popFine();

            border(canvas, x, y, x + w, barBottom, COLOR_BORDER);

            long now = System.currentTimeMillis();
            for (ColorStop stop : draft.colors) {
                // Handles use the same position-to-pixel mapping as stopAt and drag. Example: with
                // a width of 280, position 0.5 gives 139.5, which rounds to x + 140.
                int markerX = x + Math.round(stop.position * (w - 1));
                boolean isSelected = stop == selectedStop;

                // The handle: white outline when selected, the stop's current color, and a mark for
                // a stop with a transition.
                canvas.fill(markerX - 3, barBottom + 1, markerX + 4, barBottom + 8,
                        isSelected ? 0xFFFFFFFF : COLOR_BORDER);
                // Shows the stop's color at this moment, so stops with transitions animate. A none
                // color is drawn grey and any other color fully opaque.
                int shown = stop.colorAt(now);
                canvas.fill(markerX - 2, barBottom + 2, markerX + 3, barBottom + 7,
                        FogColor.isNone(shown) ? 0xFF808080 : 0xFF000000 | shown);
                if (stop.hasTransition()) {
                    canvas.fill(markerX - 1, barBottom - 3, markerX + 2, barBottom, 0xFFFFFFFF);
                }
                canvas.fill(markerX, y, markerX + 1, barBottom,
                        isSelected ? 0xC0FFFFFF : 0x80000000);
            }
        }

        ColorStop stopAt(double mouseX) {
            ColorStop best = null;
            // Only handles within 5 pixels count. Because the test is <=, the later stop in the
            // list wins between equal distances.
            double bestDistance = 5;
            for (ColorStop stop : draft.colors) {
                double distance = Math.abs(mouseX - (x + stop.position * (w - 1)));
                if (distance <= bestDistance) {
                    best = stop;
                    bestDistance = distance;
                }
            }
            return best;
        }

        @Override
        boolean click(double mouseX, double mouseY, int button) {
            ColorStop stop = stopAt(mouseX);
            if (button == 1) {  // right-click deletes the stop
                // The last stop is never deleted, and a right-click never arms the bar.
                if (stop != null && draft.colors.size() > 1) {
                    draft.colors.remove(stop);
                    selectStop(draft.colors.get(0));
                    changed();
                }
                return false;
            }
            // A left-click away from every handle adds a stop there, colored like the gradient at
            // that point, unless the stop limit has been reached.
            if (stop == null) {
                if (draft.colors.size() >= FogProfile.MAX_STOPS) {
                    return false;
                }
                // Example: a bar at x 6 with a width of 280, clicked at 145.5, gives 139.5 / 279 =
                // 0.5.
                float position = (float) Math.max(0, Math.min(1, (mouseX - x) / (w - 1)));
                stop = new ColorStop(position, sampleStraight(draft, position));
                draft.colors.add(stop);
                changed();
            }
            selectStop(stop);
            // The stop is kept in an editor field because this bar object is replaced on the next
            // frame.
            dragging = stop;
            return true;
        }

        @Override
        void drag(double mouseX, double mouseY) {
            if (dragging == null) {
                return;
            }
            // The position follows the pointer, clamped to 0..1, with changed() after each move so
            // the preview updates while dragging.
            dragging.position = (float) Math.max(0, Math.min(1, (mouseX - x) / (w - 1)));
            changed();
        }

        @Override
        void release() {
            dragging = null;
        }
    }

    /**
     * The hue/saturation wheel: hue maps to the angle and saturation to the distance from the center.
     * Value comes from the bar beside it.
     */
    private final class ColorWheel extends Widget {
        ColorWheel(String id, int x, int y, int size) {
            super(id, x, y, size, size);
        }

        @Override
        void render(UiCanvas canvas, boolean hovered) {
            // The wheel is drawn at the fine scale. For each column the circle's chord is computed
            // and then filled in segments, using vertical gradients between colors sampled at the
            // segment ends.
            int radiusPixels = w / 2;
            int cx = x + radiusPixels;
            int cy = y + radiusPixels;
            float value = pickerHsv[2];

            // Drawn column by column at the fine scale, each column as a run of vertical gradient segments.
            int fine = canvas.fineScale();
            double frc = radiusPixels * fine;
            double wcx = cx * fine;
            double wcy = cy * fine;
            // A segment is at least 4 fine pixels, or 3 logical pixels when that is longer; a fine
            // scale of 2 gives 6.
            int segment = Math.max(4, 3 * fine);
            int left = (int) Math.round(wcx - frc);
            int columns = (int) Math.round(frc * 2);
            canvas.pushFine();
            for (int i = 0; i < columns; i++) {
                // dx is measured at the column's center, and the chord is the circle's half-height
                // at that dx, or 0 past the edge.
                double dx = left + i + 0.5 - wcx;
                double chord = Math.sqrt(Math.max(0, frc * frc - dx * dx));
                int top = (int) Math.round(wcy - chord);
                int bottom = (int) Math.round(wcy + chord);
                if (bottom <= top) {
                    continue;
                }

                // Colors are sampled at each segment boundary and reused, so neighboring segments
                // share their endpoints.
                int bottomColor = wheelColor(dx, top - wcy, frc, value);
                int y1 = top;
                while (y1 < bottom) {
                    int y2 = Math.min(bottom, y1 + segment);
                    int topColor = bottomColor;
                    bottomColor = wheelColor(dx, y2 - wcy, frc, value);
                    canvas.gradient(left + i, y1, left + i + 1, y2, topColor, bottomColor);
                    y1 = y2;
                }
            }
            canvas.popFine();

            // The selected point: a white dot with a black outline so it reads on any hue.
            double angle = Math.toRadians(pickerHsv[0]);
            // The marker uses the hue as an angle and the saturation as a fraction of the radius,
            // with y pointing down as in wheelColor and drag.
            int markerX = cx + (int) Math.round(Math.cos(angle) * pickerHsv[1] * radiusPixels);
            int markerY = cy + (int) Math.round(Math.sin(angle) * pickerHsv[1] * radiusPixels);
            canvas.fill(markerX - 2, markerY - 2, markerX + 3, markerY + 3, 0xFF000000);
            canvas.fill(markerX - 1, markerY - 1, markerX + 2, markerY + 2, 0xFFFFFFFF);
        }

        /** Wheel color at a point offset ({@code dx}, {@code dy}) from the center. */
        private int wheelColor(double dx, double dy, double radius, float value) {
            float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
            // Saturation is the distance divided by the radius, capped at 1, so the rim and
            // anything beyond it are fully saturated.
            float saturation = (float) Math.min(1, Math.sqrt(dx * dx + dy * dy) / radius);
            return FogColor.fromHsv(hue, saturation, value);
        }

        @Override
        boolean hit(double mouseX, double mouseY) {
            if (!super.hit(mouseX, mouseY)) {
                return false;
            }
            double dx = mouseX - (x + w / 2.0);
            double dy = mouseY - (y + h / 2.0);
            // Accepts only points inside a circle 2 pixels larger than the wheel, so clicks in the
            // square's corners fall through.
            return dx * dx + dy * dy <= (w / 2.0 + 2) * (w / 2.0 + 2);
        }

        @Override
        boolean click(double mouseX, double mouseY, int button) {
            drag(mouseX, mouseY);
            return true;
        }

        @Override
        void drag(double mouseX, double mouseY) {
            double dx = mouseX - (x + w / 2.0);
            double dy = mouseY - (y + h / 2.0);
            float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
            // The hue is moved into 0..360. Example: an offset of (10, 10) on the 68-pixel wheel
            // gives hue 45 and saturation of about 14.1 / 34 = 0.42.
            pickerHsv[0] = hue < 0 ? hue + 360 : hue;
            pickerHsv[1] = (float) Math.min(1, Math.sqrt(dx * dx + dy * dy) / (w / 2.0));
            // Picking on the wheel while value is near black brings value back to full.
            if (pickerHsv[2] < 0.05f) {
                pickerHsv[2] = 1f;
            }
            // setFromHsv keeps the target's alpha unless the target is none.
            setFromHsv();
        }
    }

    /**
     * A vertical value strip beside the wheel; dragging it changes only pickerHsv[2].
     */
    private final class ValueBar extends Widget {
        ValueBar(String id, int x, int y, int w, int h) {
            super(id, x, y, w, h);
        }

        @Override
        void render(UiCanvas canvas, boolean hovered) {
            // The gradient runs from the wheel's hue and saturation at full value at the top down
            // to black at the bottom.
            canvas.gradient(x, y, x + w, y + h,
                    FogColor.fromHsv(pickerHsv[0], pickerHsv[1], 1f), 0xFF000000);
            border(canvas, x, y, x + w, y + h, COLOR_BORDER);
            // The marker sits on the top row for value 1 and on the bottom row for value 0.
            int markerY = y + Math.round((1f - pickerHsv[2]) * (h - 1));
            canvas.fill(x - 2, markerY - 1, x + w + 2, markerY + 2, 0xFF000000);
            canvas.fill(x - 1, markerY, x + w + 1, markerY + 1, 0xFFFFFFFF);
        }

        @Override
        boolean click(double mouseX, double mouseY, int button) {
            drag(mouseX, mouseY);
            return true;
        }

        @Override
        void drag(double mouseX, double mouseY) {
            // Example: with a height of 68, a pointer 33.5 below the top gives 1 - 33.5 / 67 =
            // 0.5, and setFromHsv then rewrites the target.
            pickerHsv[2] = (float) Math.max(0, Math.min(1, 1 - (mouseY - y) / (h - 1)));
            setFromHsv();
        }
    }

    /**
     * A caret-less hex field: it holds a string, not an insertion point, so it is selected-to-replace
     * (click focuses and highlights, typing starts over).
     */
    private final class TextField extends Widget {
        TextField(String id, int x, int y, int w, int h) {
            super(id, x, y, w, h);
        }

        @Override
        void render(UiCanvas canvas, boolean hovered) {
            // Focus, buffer and highlight live in editor fields because this field is rebuilt
            // every frame.
            boolean focused = id.equals(focusedId);
            canvas.fill(x, y, x + w, y + h, COLOR_BORDER);
            border(canvas, x, y, x + w, y + h, focused ? 0xFFFFFFFF
                    : (hovered ? 0xFFB0B0B0 : 0xFF606060));

            int textY = y + (h - 8) / 2;
            if (focused) {
                String shown = "#" + textBuffer;
                // Highlight the buffer while it is selected; otherwise show a blinking underscore.
                if (textSelected && !textBuffer.isEmpty()) {
                    canvas.fill(x + 2, y + 2, x + 3 + Math.min(w - 5, canvas.textWidth(shown)),
                            y + h - 2, COLOR_SELECTED);
                    canvas.text(ellipsize(canvas, shown, w - 6), x + 3, textY, 0xFFFFFFFF);
                } else {
                    // The underscore toggles every 400 milliseconds.
                    boolean blink = System.currentTimeMillis() / 400 % 2 == 0;
                    canvas.text(ellipsize(canvas, shown + (blink ? "_" : ""), w - 6),
                            x + 3, textY, COLOR_TEXT);
                }
            } else {
                // When unfocused, the field always shows the target's live hex.
                canvas.text(ellipsize(canvas, "#" + FogColor.toHex(targetColor()), w - 6),
                        x + 3, textY, hovered ? 0xFFE8E8E8 : 0xFFC8CCD2);
            }
        }

        @Override
        boolean click(double mouseX, double mouseY, int button) {
            // A right-click copies the hex without taking focus.
            if (button == 1) {
                copyHex();
                return false;
            }
            // The first click loads the current hex into the buffer and highlights it, so typing
            // replaces it.
            if (!id.equals(focusedId)) {
                focusedId = id;
                textBuffer = FogColor.toHex(targetColor());
                textSelected = true;
            } else {
                // A second click on the focused field toggles the highlight.
                textSelected = !textSelected;
            }
            // Never arms: keys reach the field through focusedId rather than activeId.
            return false;
        }
    }

    /**
     * A miniature of the sky being edited: a crude horizon panorama with the fog composited over it.
     */
    private final class SkyPreview extends Widget {
        /**
         * Twelve rows over MAX_THETA, so each row spans π/16; the rows whose middle lies past π/2,
         * the last four, are ground.
         */
        static final int ROWS = 12;

        /** Polar angle covered from the top of the preview to its bottom, reaching below the horizon. */
        static final float MAX_THETA = 0.75f * (float) Math.PI;

        SkyPreview(int x, int y, int w, int h) {
            super("preview", x, y, w, h);
        }

        @Override
        boolean hit(double mouseX, double mouseY) {
            return false;  // display-only
        }

        @Override
        void render(UiCanvas canvas, boolean hovered) {
            canvas.fill(x - 3, y - 13, x + w + 3, y + h + 3, 0xB0000000);
            canvas.text(tr("preview"), x, y - 11, COLOR_HEADER);

            FogEngine.FogPreview preview = FogEngine.preview(draft);
            float[] out = new float[4];

            int fine = canvas.fineScale();
            int fx = x * fine;
            int fy = y * fine;
            int fwidth = w * fine;
            int fheight = h * fine;
            // Columns are at most 2 fine pixels wide: a fine scale of 1 gives one column per
            // pixel, and a fine scale of 4 gives fwidth / 2 columns.
            int columns = Math.max(1, fwidth / Math.min(2, fine));
            canvas.pushFine();
            for (int c = 0; c < columns; c++) {
                // Columns sweep phi through a full circle from left to right, each sampled at its
                // center.
                float phi = ((c + 0.5f) / columns) * 2 * (float) Math.PI;
                int xa = fx + c * fwidth / columns;
                int xb = fx + (c + 1) * fwidth / columns;
                for (int r = 0; r < ROWS; r++) {
                    float thetaA = r / (float) ROWS * MAX_THETA;
                    float thetaB = (r + 1) / (float) ROWS * MAX_THETA;
                    // Row 8 has its middle at 8.5π/16, past π/2, so it and every later row use the
                    // ground color.
                    boolean ground = (thetaA + thetaB) * 0.5f > Math.PI / 2;
                    int ya = fy + r * fheight / ROWS;
                    int yb = fy + (r + 1) * fheight / ROWS;
                    canvas.gradient(xa, ya, xb, yb,
                            composite(preview, thetaA, phi, ground, out),
                            composite(preview, thetaB, phi, ground, out));
                }
            }
            canvas.popFine();

            // The line at two thirds of the height marks where the rows turn to ground, after 8 of
            // the 12.
            int horizon = y + Math.round(0.6666667f * h);
            canvas.fill(x, horizon, x + w, horizon + 1, 0x40FFFFFF);

            border(canvas, x - 1, y - 1, x + w + 1, y + h + 1, COLOR_BORDER);
        }

        private int composite(FogEngine.FogPreview preview, float theta, float phi, boolean ground,
                float[] out) {
            float r;
            float g;
            float b;
            if (ground) {
                r = 0.30f;
                g = 0.36f;
                b = 0.28f;
            } else {
                // The sky blends from the zenith color at theta 0 to the horizon color at π/2,
                // with h as that 0..1 fraction.
                float h = theta / ((float) Math.PI / 2);
                r = 0.36f + 0.4f * h;
                g = 0.56f + 0.3f * h;
                b = 0.98f;
            }
            preview.sample(theta, phi, out);
            // The fog is composited over the background as premultiplied color: the background
            // times one minus the fog alpha, plus the fog color, each channel capped at 1.
            float inv = 1 - out[3];
            return FogColor.argb(1f, Math.min(1, r * inv + out[0]), Math.min(1, g * inv + out[1]),
                    Math.min(1, b * inv + out[2]));
        }
    }

    /**
     * The current profile rendered as a command, for pasting into chat. Click copies the command; its
     * background band also backs the row of buttons below it.
     */
    private final class CommandLine extends Widget {
        CommandLine(int x, int y, int w, int h) {
            super("command", x, y, w, h);
        }

        @Override
        void render(UiCanvas canvas, boolean hovered) {
            // The band reaches from the bar's top edge to the window bottom across the full width,
            // behind the row of buttons.
            canvas.fill(x - 4, y - 3, x + w + 4, y + h + 21, COLOR_BAR);

            canvas.fill(x, y, x + w, y + h, hovered ? 0xFF1E2630 : 0xFF0B0D10);

            String text = ellipsize(canvas, commandLine, w - 6);
            canvas.text(text, x + 3, y + 2, hovered ? 0xFFFFFFA0 : 0xFFB8E0B8);
        }

        @Override
        boolean click(double mouseX, double mouseY, int button) {
            commitFocusedField();
            // Above 256 characters the bare format is copied instead, with a warning status.
            if (commandLine.length() > 256) {
                // Too long for a command; copy the bare format string instead.
                host.setClipboard(PasteFormat.serialize(draft));
                setStatus(tr("command_too_long"), 0xFFFFD060);
            } else {
                host.setClipboard(commandLine);
                setStatus(tr("command_copied"), 0xFF80FF80);
            }
            return false;
        }
    }

    // --- drawing helpers ---------------------------------------------------------------------------

    /**
     * The gradient's color at {@code t}, sampled at full opacity and without transitions, turned from
     * premultiplied back into straight ARGB.
     */
    private static int sampleStraight(FogProfile profile, float t) {
        float[] out = new float[4];
        FogProfile probe = profile.copy();
        probe.opacity = 1;
        for (ColorStop stop : probe.colors) {
            stop.transition.clear();
        }
        FogEngine.preview(probe).sampleGradient(t, out);
        // A nearly transparent sample returns 0 instead of dividing by a tiny alpha.
        if (out[3] <= 0.001f) {
            return 0;
        }
        // Dividing by alpha undoes the premultiplication. Example: (0.25, 0.1, 0, 0.5) gives alpha
        // 0.5 with RGB 0.5, 0.2, 0.
        return FogColor.argb(out[3], out[0] / out[3], out[1] / out[3], out[2] / out[3]);
    }

    /**
     * The same unpremultiply with a 0.002 cutoff, each value capped at 1 to absorb rounding.
     */
    private static int straight(float[] premultiplied) {
        float a = premultiplied[3];
        if (a <= 0.002f) {
            return 0;
        }
        return FogColor.argb(Math.min(1, a), Math.min(1, premultiplied[0] / a),
                Math.min(1, premultiplied[1] / a), Math.min(1, premultiplied[2] / a));
    }

    /**
     * A light base with darker 4-pixel squares whose offset alternates by row, forming a
     * checkerboard; edge cells are cut to the rectangle.
     */
    private static void drawChecker(UiCanvas canvas, int x1, int y1, int x2, int y2) {
        canvas.fill(x1, y1, x2, y2, 0xFF9A9A9A);
        int cell = 4;
        for (int y = y1; y < y2; y += cell) {
            int start = ((y - y1) / cell % 2 == 0) ? 0 : cell;
            for (int x = x1 + start; x < x2; x += cell * 2) {
                canvas.fill(x, y, Math.min(x + cell, x2), Math.min(y + cell, y2), 0xFF5E5E5E);
            }
        }
    }

    /**
     * Four 1-pixel strips just inside the rectangle; x2 and y2 are exclusive.
     */
    private static void border(UiCanvas canvas, int x1, int y1, int x2, int y2, int color) {
        canvas.fill(x1, y1, x2, y1 + 1, color);
        canvas.fill(x1, y2 - 1, x2, y2, color);
        canvas.fill(x1, y1, x1 + 1, y2, color);
        canvas.fill(x2 - 1, y1, x2, y2, color);
    }

    /**
     * Removes characters from the end until the prefix plus ... fits. If no prefix fits, only ...
     * is returned, even if that still overflows.
     */
    private static String ellipsize(UiCanvas canvas, String text, int maxWidth) {
        if (canvas.textWidth(text) <= maxWidth) {
            return text;
        }
        String ellipsis = "...";
        int end = text.length();
        while (end > 0 && canvas.textWidth(text.substring(0, end) + ellipsis) > maxWidth) {
            end--;
        }
        return text.substring(0, end) + ellipsis;
    }
}
