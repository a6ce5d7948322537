/*
 * Registers a knockerrep command that reports the calling player's knocker relationship back to
 * that player: the stage, the bond score, the three weighted stats out of 100 and the two recent
 * tallies. Everything is read through KnockerReputationManager, so running it also applies any due
 * decay and stores the result.
 */
package com.example.examplemod.reputation;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
        modid = "thepossessiveknocker",
        bus = Mod.EventBusSubscriber.Bus.FORGE
)
public class KnockerReputationCommand {

    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {

        event.getDispatcher().register(
                Commands.m_82127_("knockerrep")
                        .executes(context -> {

                            ServerPlayer player =
                                    context.getSource().m_81375_();

                            // Both calls load and store the profile separately. The second call
                            // sees the timestamp the first one saved, so decay is not applied
                            // twice.
                            int rep =
                                    KnockerReputationManager.getReputation(player);
                            KnockerReputation profile =
                                    KnockerReputationManager.getProfile(player);

                            // The § codes colour the labels dark grey and the values white.
                            player.m_213846_(
                                    Component.m_237113_(
                                            "§8Knocker relationship: §f"
                                                    + profile.getRelationshipStage()
                                    + "\n§8Bond: §f" + rep + "/100"
                                    + "\n§8Trust: §f" + profile.getTrust() + "/100"
                                    + "\n§8Attachment: §f" + profile.getAttachment() + "/100"
                                    + "\n§8Fear: §f" + profile.getFear() + "/100"
                                    + "\n§8Recent kindness: §f" + profile.getRecentKindness()
                                    + " §8| Recent harm: §f" + profile.getRecentHarm()
                                    )
                            );

                            // Returning 1 reports one success to the command dispatcher.
                            return 1;
                        })
        );
    }
}
