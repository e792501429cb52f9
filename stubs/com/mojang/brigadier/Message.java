/* Stand-in for Brigadier (com.mojang.brigadier), which no registry here serves: a small working replacement. */
package com.mojang.brigadier;

public interface Message {
    String getString();
}
