// Stand-in for Brigadier's CommandContext: carries the source only.
package com.mojang.brigadier.context;

/**
 * Holds only the source; Brigadier's context also carries parsed arguments.
 */
public record CommandContext<S>(S source) {
    public S getSource() {
        return source;
    }
}
