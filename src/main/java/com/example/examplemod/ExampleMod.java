/*
 * Registers the knocker entity type and the dialogue network channel when the mod loads. The
 * deferred register only collects the entity type; it reaches the game registry once the
 * constructor hooks the register to the mod event bus, so POSSESSIVE_KNOCKER cannot be read before
 * registration has run.
 */
package com.example.examplemod;

import com.example.examplemod.entity.PossessiveKnockerEntity;
import com.example.examplemod.network.NetworkHandler;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Mod entry point: registers the knocker's entity type and the dialogue packets.
 */
@Mod(ExampleMod.MOD_ID)
public class ExampleMod {

    public static final String MOD_ID = "thepossessiveknocker";

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MOD_ID);

    /**
     * The builder supplier runs during registration, making a creature-category type whose factory
     * is the entity's (type, level) constructor.
     */
    public static final RegistryObject<EntityType<PossessiveKnockerEntity>> POSSESSIVE_KNOCKER =
            ENTITY_TYPES.register(
                    "possessive_knocker",
                    () -> EntityType.Builder.of(PossessiveKnockerEntity::new, MobCategory.CREATURE)
                            .build("possessive_knocker")
            );

    public ExampleMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ENTITY_TYPES.register(modEventBus);
        NetworkHandler.register();
    }
}
