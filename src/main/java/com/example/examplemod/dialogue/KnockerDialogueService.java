/*
 * Runs a player's conversation with a knocker on the server. startDialogue records which knocker
 * the player is talking to and sends that player a packet with a greeting and the current
 * reputation. chooseOption then handles each numbered choice passed in. The knocker's UUID sits in
 * the player's persistent data under one key, and each choice looks that knocker up again near the
 * player, so startDialogue has to run first; option 7 ends the conversation by removing the key.
 * Most choices raise reputation, some only above a threshold, and every reply goes through
 * sendKnockerMessage to KnockerAi.respond.
 */
package com.example.examplemod.dialogue;

import com.example.examplemod.entity.PossessiveKnockerEntity;
import com.example.examplemod.network.NetworkHandler;
import com.example.examplemod.network.OpenKnockerDialoguePacket;
import com.example.examplemod.reputation.KnockerReputation;
import com.example.examplemod.reputation.KnockerReputationManager;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.PacketDistributor;

public class KnockerDialogueService {

    /**
     * Persistent-data key holding the UUID of the knocker in the current conversation.
     * startDialogue writes it, getActiveKnocker reads it and option 7 removes it.
     */
    private static final String ACTIVE_KNOCKER = "KnockerActiveConversation";

    private KnockerDialogueService() {
    }

    public static void startDialogue(
            ServerPlayer player,
            PossessiveKnockerEntity knocker
    ) {
        if (player == null || knocker == null) {
            return;
        }

        // The key is single, so starting a new dialogue replaces any earlier knocker, and later
        // choices go to this one.
        player.getPersistentData().m_128362_(
                ACTIVE_KNOCKER,
                knocker.m_20148_()
        );

        // The plain score is read as well as the profile because the greeting falls back to
        // reputation tiers when no profile rule matches, and the packet carries the score.
        int reputation = KnockerReputationManager.getReputation(player);

        KnockerReputation profile = KnockerReputationManager.getProfile(player);
        String greeting = KnockerDialogueManager.getPersonalizedGreeting(profile, reputation);

        NetworkHandler.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new OpenKnockerDialoguePacket(greeting, reputation)
        );
    }

    /**
     * The choices are 0 greet, 1 past, 2 help, 3 food, 4 weapon, 5 stay, 6 deep memory and 7
     * leave; any other number does nothing.
     */
    public static void chooseOption(ServerPlayer player, int option) {
        if (player == null) {
            return;
        }

        PossessiveKnockerEntity knocker = getActiveKnocker(player);

        // This happens when the key is missing or the knocker is gone or too far away; the key is
        // left in place.
        if (knocker == null) {
            player.m_213846_(Component.m_237113_("§8Knocker is no longer here."));
            return;
        }

        // The score is read once before any change, and every reply below except option 0's
        // greeting uses this value. For example, at 59, option 1 raises reputation yet still gets
        // a 40-tier past response, while sendKnockerMessage passes the updated profile values.
        int reputation = KnockerReputationManager.getReputation(player);

        switch (option) {
            case 0 -> {
                KnockerReputationManager.changeReputation(player, 1);
                // The score is re-read after the gain, so the greeting can land in a higher tier
                // than the earlier read would give.
                int newReputation = KnockerReputationManager.getReputation(player);

                sendKnockerMessage(player, KnockerDialogueManager.getPersonalizedGreeting(KnockerReputationManager.getProfile(player), newReputation));
                showReputation(player);
            }

            case 1 -> {
                KnockerReputationManager.changeReputation(player, 2);
                sendKnockerMessage(
                        player,
                        KnockerDialogueManager.getPastResponse(reputation)
                );
                showReputation(player);
            }

            case 2 -> {
                // Below 40 only the refusal is sent: no reputation change and no call for help.
                if (reputation < 40) {
                    sendKnockerMessage(
                            player,
                            "I don't think I'm ready to help you yet."
                    );
                    return;
                }

                KnockerReputationManager.changeReputation(player, 2);
                knocker.callForHelp(player);
                sendKnockerMessage(
                        player,
                        KnockerDialogueManager.getHelpResponse(reputation)
                );
                showReputation(player);
            }

            case 3 -> {
                if (reputation < 40) {
                    sendKnockerMessage(
                            player,
                            "Why would I take something from you?"
                    );
                    return;
                }

                // Takes the first food stack found, scanning slots from the lowest index.
                ItemStack food = findFood(player);

                if (food.m_41619_()) {
                    sendKnockerMessage(
                            player,
                            "You don't have any food."
                    );
                    return;
                }

                // This is reached only when food was found, so a missing item changes nothing. The
                // item is taken before the gift is recorded and reputation rises.
                food.m_41774_(1);
                // The gift is recorded with 3 here and 5 for a weapon; these are separate from the
                // reputation gains of 3 and 4.
                KnockerReputationManager.recordGift(player, 3);
                KnockerReputationManager.changeReputation(player, 3);
                sendKnockerMessage(
                        player,
                        KnockerDialogueManager.getFoodResponse(reputation)
                );
                showReputation(player);
            }

            case 4 -> {
                if (reputation < 40) {
                    sendKnockerMessage(
                            player,
                            "You trust me that much?"
                    );
                    return;
                }

                ItemStack weapon = findWeapon(player);

                if (weapon.m_41619_()) {
                    sendKnockerMessage(
                            player,
                            "You don't have anything I could use."
                    );
                    return;
                }

                weapon.m_41774_(1);
                KnockerReputationManager.recordGift(player, 5);
                KnockerReputationManager.changeReputation(player, 4);
                sendKnockerMessage(
                        player,
                        KnockerDialogueManager.getWeaponResponse(reputation)
                );
                showReputation(player);
            }

            case 5 -> {
                // Under 60 the option returns with no reply and no change.
                if (reputation < 60) {
                    return;
                }

                KnockerReputationManager.changeReputation(player, 2);
                sendKnockerMessage(
                        player,
                        getStayResponse(reputation)
                );
                showReputation(player);
            }

            case 6 -> {
                // Under 80 the option returns silently, the same as option 5 under 60.
                if (reputation < 80) {
                    return;
                }

                KnockerReputationManager.changeReputation(player, 2);
                player.m_213846_(Component.m_237113_("§8Knocker is quiet for a moment..."));
                sendKnockerMessage(
                        player,
                        KnockerDialogueManager.getDeepMemoryResponse(reputation)
                );
                showReputation(player);
            }

            case 7 -> {
                sendKnockerMessage(
                        player,
                        getLeaveResponse(reputation)
                );

                // With the key gone, any later choice finds no active knocker and gets the "no
                // longer here" message.
                player.getPersistentData().m_128473_(ACTIVE_KNOCKER);
            }

            default -> {
            }
        }
    }

    /**
     * chooseOption calls this only at 60 or more, so the last line covers scores from 60 to 79.
     */
    private static String getStayResponse(int reputation) {
        if (reputation >= 100) {
            return "Stay as long as you want. I like the silence when you're here.";
        }

        if (reputation >= 80) {
            return "You can stay. I don't mind.";
        }

        return "Alright. We can stay here for a while.";
    }

    /**
     * Everything under 60, including negative scores, gets the plain farewell.
     */
    private static String getLeaveResponse(int reputation) {
        if (reputation >= 100) {
            return "Come back soon. I'll know when you do.";
        }

        if (reputation >= 80) {
            return "See you later.";
        }

        if (reputation >= 60) {
            return "Alright. Stay safe.";
        }

        return "Fine. See you.";
    }

    /**
     * Returns the first stack passing both checks, lowest slot first, or the ItemStack constant
     * when none does. The result is never null, so the caller can test it directly.
     */
    private static ItemStack findFood(ServerPlayer player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);

            if (!stack.m_41619_() && stack.m_41614_()) {
                return stack;
            }
        }

        return ItemStack.f_41583_;
    }

    /**
     * Returns the first stack isWeapon accepts, lowest slot first, or the same constant as
     * findFood when nothing matches.
     */
    private static ItemStack findWeapon(ServerPlayer player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);

            if (isWeapon(stack)) {
                return stack;
            }
        }

        return ItemStack.f_41583_;
    }

    /**
     * A stack qualifies only if it is one of eight specific item types.
     */
    private static boolean isWeapon(ItemStack stack) {
        return stack.m_150930_(Items.f_42420_)
                || stack.m_150930_(Items.f_42425_)
                || stack.m_150930_(Items.f_42383_)
                || stack.m_150930_(Items.f_42430_)
                || stack.m_150930_(Items.f_42388_)
                || stack.m_150930_(Items.f_42393_)
                || stack.m_150930_(Items.f_42411_)
                || stack.m_150930_(Items.f_42717_);
    }

    private static PossessiveKnockerEntity getActiveKnocker(ServerPlayer player) {
        // The entity lookup needs a ServerLevel; in any other level there is no active knocker.
        if (!(player.m_9236_() instanceof ServerLevel)) {
            return null;
        }

        // The key is absent before any startDialogue and after option 7.
        if (!player.getPersistentData().m_128403_(ACTIVE_KNOCKER)) {
            return null;
        }

        UUID uuid = player.getPersistentData().m_128342_(ACTIVE_KNOCKER);

        // Only a knocker with the stored UUID within 8 blocks counts
        for (PossessiveKnockerEntity knocker : ((ServerLevel) player.m_9236_()).m_45976_(
                PossessiveKnockerEntity.class,
                player.m_20191_().m_82400_(8.0)
        )) {
            // The UUID match picks this conversation's knocker even when several are nearby; 64.0
            // is 8 squared, matching the 8-block reach given in the comment above.
            if (knocker.m_20148_().equals(uuid) && knocker.m_20280_(player) <= 64.0) {
                return knocker;
            }
        }

        return null;
    }

    private static void sendKnockerMessage(
            ServerPlayer player,
            String message
    ) {
        // The profile is read after any reputation change the caller made, so KnockerAi receives
        // the updated score, trust, attachment and fear with the chosen text.
        KnockerReputation profile = KnockerReputationManager.getProfile(player);
        KnockerAi.respond(
                player,
                message,
                profile.getReputation(),
                profile.getTrust(),
                profile.getAttachment(),
                profile.getFear()
        );
    }

    private static void showReputation(ServerPlayer player) {
        // Re-reads the score so the shown value includes the change just made.
        int reputation = KnockerReputationManager.getReputation(player);

        player.m_213846_(Component.m_237113_("§8[Knocker reputation: " + reputation + "/100]"));
    }
}
