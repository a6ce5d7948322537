// Stand-in for Forge 47's NetworkEvent.Context: the sender on the server, and the receiving side's
// task queue for enqueueWork.
package net.minecraftforge.network;

import java.util.concurrent.Executor;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        private final Executor receiverThread;
        private boolean packetHandled;

        public Context(ServerPlayer sender, Executor receiverThread) {
            this.sender = sender;
            this.receiverThread = receiverThread;
        }

        /** The sending player on the server, null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        /**
         * Returns nothing here, where Forge's enqueueWork returns a CompletableFuture for the
         * queued work.
         */
        public void enqueueWork(Runnable work) {
            receiverThread.execute(work);
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }
    }
}
