// Stand-in for Minecraft 1.20.1 net.minecraft.sounds.SoundEvents: the vanilla sounds the mod plays (names as best known).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11668_ = of("block.anvil.use"); // ANVIL_USE
    public static final SoundEvent f_11715_ = of("block.blastfurnace.fire_crackle"); // BLASTFURNACE_FIRE_CRACKLE
    public static final SoundEvent f_11736_ = of("block.beacon.activate"); // BEACON_ACTIVATE
    public static final SoundEvent f_11738_ = of("block.beacon.deactivate"); // BEACON_DEACTIVATE
    public static final SoundEvent f_11745_ = of("block.barrel.open"); // BARREL_OPEN
    public static final SoundEvent f_11762_ = of("block.bell.use"); // BELL_BLOCK
    public static final SoundEvent f_11778_ = of("item.bucket.empty"); // BUCKET_EMPTY
    public static final SoundEvent f_11781_ = of("item.bucket.fill"); // BUCKET_FILL
    public static final SoundEvent f_11784_ = of("block.campfire.crackle"); // CAMPFIRE_CRACKLE
    public static final SoundEvent f_11794_ = of("block.chest.open"); // CHEST_OPEN
    public static final SoundEvent f_11937_ = of("block.fire.extinguish"); // FIRE_EXTINGUISH
    public static final SoundEvent f_12011_ = of("block.lever.click"); // LEVER_CLICK
    public static final SoundEvent f_144130_ = of("block.pointed_dripstone.drip_water_into_cauldron"); // POINTED_DRIPSTONE_DRIP_WATER_INTO_CAULDRON
    public static final SoundEvent f_144137_ = of("block.pointed_dripstone.drip_water"); // POINTED_DRIPSTONE_DRIP_WATER
    public static final SoundEvent f_144243_ = of("item.bundle.insert"); // BUNDLE_INSERT

    private SoundEvents() {}

    /**
     * This stub only creates each event, while the game's SoundEvents also registers every sound
     * in the sound event registry.
     */
    private static SoundEvent of(String path) { return SoundEvent.m_262824_(new ResourceLocation("minecraft", path)); }
}
