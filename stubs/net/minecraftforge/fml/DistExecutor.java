// Stand-in for Forge 47's DistExecutor. The stand-in game is a client with an integrated server.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public class DistExecutor {
    /**
     * Fixed to the client here; Forge uses the side the game is really running on.
     */
    private static final Dist CURRENT = Dist.CLIENT;

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == CURRENT) {
            toRun.get().run();
        }
    }
}
