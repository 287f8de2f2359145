/*
 * Sets up the mod: it declares the deferred registers with the blocks, items, block entities,
 * menus and recipe entries built on them, attaches these to the mod event bus in the constructor,
 * and routes game events to two shared multiblock managers. Server-side right-clicks go to the
 * steelworks manager first and reach the general manager only if that one declines. At the end of
 * each server tick, both managers revalidate formed structures in every level. Breaks, placements
 * and explosions are forwarded only after other listeners have run, and a forming-event check adds
 * block requirements for one structure id.
 */
package com.telvenex.multiblocks;

import com.telvenex.multiblocks.api.SkyMultiblockEvent;
import com.telvenex.multiblocks.client.model.SteelworksComponentModel;
import com.telvenex.multiblocks.compat.ftbquests.FtbQuestsIntegration;
import com.telvenex.multiblocks.content.LatticeItemDuctBlock;
import com.telvenex.multiblocks.content.LatticeItemDuctBlockEntity;
import com.telvenex.multiblocks.content.LatticeItemDuctBlockItem;
import com.telvenex.multiblocks.content.LithicBasinBlock;
import com.telvenex.multiblocks.content.LithicBasinBlockEntity;
import com.telvenex.multiblocks.content.LithicBasinMenu;
import com.telvenex.multiblocks.content.LithicFilterItem;
import com.telvenex.multiblocks.content.MultiblockWrenchItem;
import com.telvenex.multiblocks.content.QuarryiteBlock;
import com.telvenex.multiblocks.content.QuarryiteBlockEntity;
import com.telvenex.multiblocks.content.QuarryiteMenu;
import com.telvenex.multiblocks.content.SteelworksActiveBlock;
import com.telvenex.multiblocks.content.SteelworksControllerBlock;
import com.telvenex.multiblocks.content.SteelworksControllerBlockEntity;
import com.telvenex.multiblocks.content.SteelworksControllerMenu;
import com.telvenex.multiblocks.content.SteelworksPartBlock;
import com.telvenex.multiblocks.content.SteelworksPortBlock;
import com.telvenex.multiblocks.content.SteelworksPortBlockEntity;
import com.telvenex.multiblocks.content.SteelworksPortMenu;
import com.telvenex.multiblocks.content.SteelworksSupportBlock;
import com.telvenex.multiblocks.content.SurveySackItem;
import com.telvenex.multiblocks.recipe.CementationRecipe;
import com.telvenex.multiblocks.recipe.CementationRecipeSerializer;
import com.telvenex.multiblocks.recipe.DerrickSurveyRecipe;
import com.telvenex.multiblocks.recipe.DerrickSurveyRecipeSerializer;
import com.telvenex.multiblocks.recipe.LithifyingRecipe;
import com.telvenex.multiblocks.recipe.LithifyingRecipeSerializer;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Forge builds one instance of this class through the constructor that takes the loading context,
 * and the annotation value must match the mod id the loader expects.
 */
@Mod(SkyMultiblocks.MOD_ID)
public final class SkyMultiblocks {
    /**
     * Serves as the namespace for every deferred register below, so each entry's id becomes
     * sky_multiblocks plus its name.
     */
    public static final String MOD_ID = "sky_multiblocks";
    /**
     * A single static instance for the whole server. It receives resource reloads, right-click
     * formation attempts the steelworks manager declined, tick revalidation, breaks and
     * explosions.
     */
    public static final SkyMultiblockManager MANAGER = new SkyMultiblockManager();
    /**
     * Tracks the steelworks structure on its own. It gets the first try on right-clicks and is the
     * only manager told about block placements.
     */
    public static final CementationSteelworksManager STEELWORKS_MANAGER = new CementationSteelworksManager();
    /**
     * Uses another mod's namespace rather than MOD_ID, and validateLithifierWater compares forming
     * definitions against this exact id, so a definition only gets the extra checks if it carries
     * this id.
     */
    public static final ResourceLocation STORMWATER_LITHIFIER_ID = ResourceLocation.fromNamespaceAndPath("nothing_skyward", "stormwater_lithifier");

    /**
     * Each register only collects suppliers. Nothing is built until the constructor attaches it to
     * the mod bus and the matching registry event runs those suppliers.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MOD_ID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, MOD_ID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, MOD_ID);
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, MOD_ID);
    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES = DeferredRegister.create(ForgeRegistries.RECIPE_TYPES, MOD_ID);

    /**
     * The supplier runs during block registration, so QUARRYITE.get() must not be called before
     * that event has fired.
     */
    public static final RegistryObject<Block> QUARRYITE = BLOCKS.register("quarryite", () -> new QuarryiteBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(5.0F, 6.0F)
            .m_60918_(SoundType.f_154677_)
            .m_60999_()));
    public static final RegistryObject<Block> LITHIC_BASIN = BLOCKS.register("lithic_basin", () -> new LithicBasinBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50256_)
            .m_60913_(3.5F, 6.0F)
            .m_60918_(SoundType.f_56743_)
            .m_60999_()));
    public static final RegistryObject<Block> LATTICE_ITEM_DUCT = BLOCKS.register("lattice_item_duct", () -> new LatticeItemDuctBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(1.5F, 4.0F)
            .m_60918_(SoundType.f_56743_)
            .m_60999_()
            .m_60955_()));
    /**
     * Uses the same block class as the plain duct; the only difference is the trailing true. Its
     * block entity type also uses a different factory below.
     */
    public static final RegistryObject<Block> FILTER_LATTICE = BLOCKS.register("filter_lattice", () -> new LatticeItemDuctBlock(BlockBehaviour.Properties.m_284310_()
            .m_60913_(1.5F, 4.0F)
            .m_60918_(SoundType.f_154654_)
            .m_60999_()
            .m_60955_(), true));
    /**
     * All five steelworks blocks take their shared property set from steelworksBlockProperties and
     * differ only in class and sound.
     */
    public static final RegistryObject<Block> STEELWORKS_CASING = BLOCKS.register("steelworks_casing", () -> new SteelworksPartBlock(steelworksBlockProperties(SoundType.f_154677_)));
    public static final RegistryObject<Block> STEELWORKS_SUPPORT = BLOCKS.register("steelworks_support", () -> new SteelworksSupportBlock(steelworksBlockProperties(SoundType.f_56743_)));
    public static final RegistryObject<Block> STEELWORKS_PORT = BLOCKS.register("steelworks_port", () -> new SteelworksPortBlock(steelworksBlockProperties(SoundType.f_56743_)));
    public static final RegistryObject<Block> STEELWORKS_THERMAL_CORE = BLOCKS.register("steelworks_thermal_core", () -> new SteelworksActiveBlock(steelworksBlockProperties(SoundType.f_56721_)));
    public static final RegistryObject<Block> STEELWORKS_CONTROLLER = BLOCKS.register("steelworks_controller", () -> new SteelworksControllerBlock(steelworksBlockProperties(SoundType.f_56743_)));
    public static final RegistryObject<Block> FORMED_STEELWORKS_BRICKS = BLOCKS.register("formed_steelworks_bricks", () -> new SteelworksPartBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50222_)
            .m_60913_(4.5F, 8.0F)
            .m_60999_()));

    /**
     * Registered inline rather than through registerSurveySack, but it builds the same item class
     * with default properties, just as the helper does.
     */
    public static final RegistryObject<Item> BALLASTED_SURVEY_SACK = ITEMS.register("ballasted_survey_sack", () -> new SurveySackItem(new Item.Properties()));
    public static final RegistryObject<Item> LICHEN_SURVEY_SACK = registerSurveySack("lichen_survey_sack");
    public static final RegistryObject<Item> ARBOREAL_SURVEY_SACK = registerSurveySack("arboreal_survey_sack");
    public static final RegistryObject<Item> ALLUVIAL_SURVEY_SACK = registerSurveySack("alluvial_survey_sack");
    public static final RegistryObject<Item> FOSSIL_SURVEY_SACK = registerSurveySack("fossil_survey_sack");
    public static final RegistryObject<Item> PELAGIC_SURVEY_SACK = registerSurveySack("pelagic_survey_sack");
    public static final RegistryObject<Item> CINDER_SURVEY_SACK = registerSurveySack("cinder_survey_sack");
    public static final RegistryObject<Item> GEODIC_SURVEY_SACK = registerSurveySack("geodic_survey_sack");
    /**
     * The order in this list sets the order the sacks appear in their creative tab. A new sack
     * must be added here or it will not appear there.
     */
    public static final List<RegistryObject<Item>> SURVEY_SACKS = List.of(BALLASTED_SURVEY_SACK, LICHEN_SURVEY_SACK, ARBOREAL_SURVEY_SACK,
            ALLUVIAL_SURVEY_SACK, FOSSIL_SURVEY_SACK, PELAGIC_SURVEY_SACK, CINDER_SURVEY_SACK, GEODIC_SURVEY_SACK);
    public static final RegistryObject<Item> FELDSPATHIC_FILTER = registerLithicFilter("feldspathic_filter");
    public static final RegistryObject<Item> CALCIC_FILTER = registerLithicFilter("calcic_filter");
    public static final RegistryObject<Item> FERRIC_FILTER = registerLithicFilter("ferric_filter");
    public static final RegistryObject<Item> CARBONATE_FILTER = registerLithicFilter("carbonate_filter");
    public static final RegistryObject<Item> TUFFACEOUS_FILTER = registerLithicFilter("tuffaceous_filter");
    public static final RegistryObject<Item> LITHOSTATIC_FILTER = registerLithicFilter("lithostatic_filter");
    public static final RegistryObject<Item> SPELEOTHEM_FILTER = registerLithicFilter("speleothem_filter");
    public static final RegistryObject<Item> BASALTIC_FILTER = registerLithicFilter("basaltic_filter");
    public static final RegistryObject<Item> PYROCLASTIC_FILTER = registerLithicFilter("pyroclastic_filter");
    public static final RegistryObject<Item> DIRT_FILTER = registerLithicFilter("dirt_filter");
    /**
     * Works like SURVEY_SACKS: the filters reach the creative tab only through this list, and in
     * this order.
     */
    public static final List<RegistryObject<Item>> LITHIC_FILTERS = List.of(FELDSPATHIC_FILTER, CALCIC_FILTER, FERRIC_FILTER,
            CARBONATE_FILTER, TUFFACEOUS_FILTER, LITHOSTATIC_FILTER, SPELEOTHEM_FILTER, BASALTIC_FILTER, PYROCLASTIC_FILTER, DIRT_FILTER);
    /**
     * The only item here whose properties are changed from the default.
     */
    public static final RegistryObject<Item> MULTIBLOCK_WRENCH = ITEMS.register("multiblock_wrench", () -> new MultiblockWrenchItem(new Item.Properties().m_41503_(128)));
    /**
     * Calling LATTICE_ITEM_DUCT.get() inside the supplier works because Forge fills the block
     * registry before the item registry. Calling it directly at class load would fail.
     */
    public static final RegistryObject<Item> LATTICE_ITEM_DUCT_ITEM = ITEMS.register("lattice_item_duct", () -> new LatticeItemDuctBlockItem(LATTICE_ITEM_DUCT.get(), new Item.Properties()));
    public static final RegistryObject<Item> FILTER_LATTICE_ITEM = ITEMS.register("filter_lattice", () -> new LatticeItemDuctBlockItem(FILTER_LATTICE.get(), new Item.Properties()));
    /**
     * Shares its id with the block it places. Blocks and items live in separate registries, so the
     * two ids do not clash.
     */
    public static final RegistryObject<Item> STEELWORKS_CASING_ITEM = registerBlockItem("steelworks_casing", STEELWORKS_CASING);
    public static final RegistryObject<Item> STEELWORKS_SUPPORT_ITEM = registerBlockItem("steelworks_support", STEELWORKS_SUPPORT);
    public static final RegistryObject<Item> STEELWORKS_PORT_ITEM = registerBlockItem("steelworks_port", STEELWORKS_PORT);
    public static final RegistryObject<Item> STEELWORKS_THERMAL_CORE_ITEM = registerBlockItem("steelworks_thermal_core", STEELWORKS_THERMAL_CORE);
    public static final RegistryObject<Item> STEELWORKS_CONTROLLER_ITEM = registerBlockItem("steelworks_controller", STEELWORKS_CONTROLLER);
    /**
     * Supplies the steelworks creative tab branch, and the order here is the order the five items
     * appear in the tab.
     */
    public static final List<RegistryObject<Item>> STEELWORKS_PREVIEW_BLOCKS = List.of(STEELWORKS_CASING_ITEM, STEELWORKS_SUPPORT_ITEM,
            STEELWORKS_PORT_ITEM, STEELWORKS_THERMAL_CORE_ITEM, STEELWORKS_CONTROLLER_ITEM);

    /**
     * Each type is valid only on the single block given to the builder. That block is read through
     * get() inside the supplier, for the same ordering reason as the block items.
     */
    public static final RegistryObject<BlockEntityType<QuarryiteBlockEntity>> QUARRYITE_BLOCK_ENTITY = BLOCK_ENTITIES.register("quarryite",
            () -> BlockEntityType.Builder.m_155273_(QuarryiteBlockEntity::new, QUARRYITE.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<LithicBasinBlockEntity>> LITHIC_BASIN_BLOCK_ENTITY = BLOCK_ENTITIES.register("lithic_basin",
            () -> BlockEntityType.Builder.m_155273_(LithicBasinBlockEntity::new, LITHIC_BASIN.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<LatticeItemDuctBlockEntity>> LATTICE_ITEM_DUCT_BLOCK_ENTITY = BLOCK_ENTITIES.register("lattice_item_duct",
            () -> BlockEntityType.Builder.m_155273_(LatticeItemDuctBlockEntity::new, LATTICE_ITEM_DUCT.get()).m_58966_(null));
    /**
     * Shares the LatticeItemDuctBlockEntity class with the plain duct but builds it through
     * createFiltered, so one class backs two distinct block entity types.
     */
    public static final RegistryObject<BlockEntityType<LatticeItemDuctBlockEntity>> FILTER_LATTICE_BLOCK_ENTITY = BLOCK_ENTITIES.register("filter_lattice",
            () -> BlockEntityType.Builder.m_155273_(LatticeItemDuctBlockEntity::createFiltered, FILTER_LATTICE.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<SteelworksPortBlockEntity>> STEELWORKS_PORT_BLOCK_ENTITY = BLOCK_ENTITIES.register("steelworks_port",
            () -> BlockEntityType.Builder.m_155273_(SteelworksPortBlockEntity::new, STEELWORKS_PORT.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<SteelworksControllerBlockEntity>> STEELWORKS_CONTROLLER_BLOCK_ENTITY = BLOCK_ENTITIES.register("steelworks_controller",
            () -> BlockEntityType.Builder.m_155273_(SteelworksControllerBlockEntity::new, STEELWORKS_CONTROLLER.get()).m_58966_(null));

    /**
     * IForgeMenuType.create accepts a factory that also receives the extra buffer sent when the
     * server opens the menu, so each menu constructor referenced here must match that
     * three-argument form.
     */
    public static final RegistryObject<MenuType<QuarryiteMenu>> QUARRYITE_MENU = MENUS.register("quarryite",
            () -> IForgeMenuType.create(QuarryiteMenu::new));
    public static final RegistryObject<MenuType<LithicBasinMenu>> LITHIC_BASIN_MENU = MENUS.register("lithic_basin",
            () -> IForgeMenuType.create(LithicBasinMenu::new));
    public static final RegistryObject<MenuType<SteelworksPortMenu>> STEELWORKS_PORT_MENU = MENUS.register("steelworks_port",
            () -> IForgeMenuType.create(SteelworksPortMenu::new));
    public static final RegistryObject<MenuType<SteelworksControllerMenu>> STEELWORKS_CONTROLLER_MENU = MENUS.register("steelworks_controller",
            () -> IForgeMenuType.create(SteelworksControllerMenu::new));
    /**
     * Each recipe kind needs both a serializer and a type under the same name. The typed accessors
     * below narrow these wildcard entries for callers.
     */
    public static final RegistryObject<RecipeSerializer<?>> DERRICK_SURVEY_RECIPE_SERIALIZER =
            RECIPE_SERIALIZERS.register("derrick_survey", DerrickSurveyRecipeSerializer::new);
    public static final RegistryObject<RecipeType<?>> DERRICK_SURVEY_RECIPE_TYPE =
            RECIPE_TYPES.register("derrick_survey", DerrickSurveyRecipe.Type::new);
    public static final RegistryObject<RecipeSerializer<?>> LITHIFYING_RECIPE_SERIALIZER =
            RECIPE_SERIALIZERS.register("lithifying", LithifyingRecipeSerializer::new);
    public static final RegistryObject<RecipeType<?>> LITHIFYING_RECIPE_TYPE =
            RECIPE_TYPES.register("lithifying", LithifyingRecipe.Type::new);
    public static final RegistryObject<RecipeSerializer<?>> CEMENTATION_RECIPE_SERIALIZER =
            RECIPE_SERIALIZERS.register("cementation", CementationRecipeSerializer::new);
    public static final RegistryObject<RecipeType<?>> CEMENTATION_RECIPE_TYPE =
            RECIPE_TYPES.register("cementation", CementationRecipe.Type::new);

    /**
     * Runs once while the mod is being constructed. The registers must be attached here, before
     * the registry events fire, or their entries will never exist.
     */
    public SkyMultiblocks(FMLJavaModLoadingContext context) {
        // The supplier-of-a-reference form keeps SteelworksComponentModel from being loaded on a
        // dedicated server, where client-only classes are absent.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> SteelworksComponentModel::register);
        IEventBus modBus = context.getModEventBus();
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        MENUS.register(modBus);
        RECIPE_SERIALIZERS.register(modBus);
        RECIPE_TYPES.register(modBus);
        // Creative tab contents are built on the mod bus rather than the game bus, which is why
        // this is a separate static listener added here.
        modBus.addListener(SkyMultiblocks::addCreativeTabItems);
        // Registering the instance wires up the non-static SubscribeEvent methods below on the
        // game event bus. A static-only registration would miss them.
        MinecraftForge.EVENT_BUS.register(this);
        // FtbQuestsIntegration is reached only when that mod is loaded, so its classes are never
        // touched otherwise.
        if (ModList.get().isLoaded("ftbquests")) FtbQuestsIntegration.init();
    }

    /**
     * Each of four tab keys adds its own group of items. A tab that matches none of the keys gets
     * nothing from this mod.
     */
    private static void addCreativeTabItems(BuildCreativeModeTabContentsEvent event) {
        if (CreativeModeTabs.f_256968_.equals(event.getTabKey())) {
            SURVEY_SACKS.forEach(event::accept);
            LITHIC_FILTERS.forEach(event::accept);
        }
        if (CreativeModeTabs.f_256869_.equals(event.getTabKey())) {
            event.accept(MULTIBLOCK_WRENCH);
        }
        if (CreativeModeTabs.f_257028_.equals(event.getTabKey())) {
            event.accept(LATTICE_ITEM_DUCT_ITEM);
            event.accept(FILTER_LATTICE_ITEM);
        }
        if (CreativeModeTabs.f_256791_.equals(event.getTabKey())) {
            STEELWORKS_PREVIEW_BLOCKS.forEach(event::accept);
        }
    }

    /**
     * The cast is unchecked and relies on the registered supplier producing a type for this recipe
     * class. Call this only after registration, because get() on an unfilled RegistryObject
     * throws.
     */
    public static RecipeType<DerrickSurveyRecipe> derrickSurveyRecipeType() {
        return (RecipeType<DerrickSurveyRecipe>) DERRICK_SURVEY_RECIPE_TYPE.get();
    }

    public static RecipeSerializer<DerrickSurveyRecipe> derrickSurveyRecipeSerializer() {
        return (RecipeSerializer<DerrickSurveyRecipe>) DERRICK_SURVEY_RECIPE_SERIALIZER.get();
    }

    public static RecipeType<LithifyingRecipe> lithifyingRecipeType() {
        return (RecipeType<LithifyingRecipe>) LITHIFYING_RECIPE_TYPE.get();
    }

    public static RecipeSerializer<LithifyingRecipe> lithifyingRecipeSerializer() {
        return (RecipeSerializer<LithifyingRecipe>) LITHIFYING_RECIPE_SERIALIZER.get();
    }

    public static RecipeType<CementationRecipe> cementationRecipeType() {
        return (RecipeType<CementationRecipe>) CEMENTATION_RECIPE_TYPE.get();
    }

    public static RecipeSerializer<CementationRecipe> cementationRecipeSerializer() {
        return (RecipeSerializer<CementationRecipe>) CEMENTATION_RECIPE_SERIALIZER.get();
    }

    /**
     * Each call registers a new id with its own SurveySackItem. Ids must be unique within the item
     * register, or registration fails on the duplicate.
     */
    private static RegistryObject<Item> registerSurveySack(String id) {
        return ITEMS.register(id, () -> new SurveySackItem(new Item.Properties()));
    }

    private static RegistryObject<Item> registerLithicFilter(String id) {
        return ITEMS.register(id, () -> new LithicFilterItem(new Item.Properties()));
    }

    /**
     * Resolves the block only inside the supplier, so passing the block's RegistryObject here
     * during class load is fine.
     */
    private static RegistryObject<Item> registerBlockItem(String id, RegistryObject<Block> block) {
        return ITEMS.register(id, () -> new BlockItem(block.get(), new Item.Properties()));
    }

    /**
     * Builds a new properties object on every call, so the five steelworks blocks never share one
     * mutable builder.
     */
    private static BlockBehaviour.Properties steelworksBlockProperties(SoundType sound) {
        return BlockBehaviour.Properties.m_284310_()
                .m_60913_(4.5F, 8.0F)
                .m_60918_(sound)
                .m_60999_();
    }

    /**
     * Adds MANAGER to the server's reload listeners, so it is refreshed each time server data is
     * loaded or reloaded.
     */
    @SubscribeEvent
    public void addReloadListener(AddReloadListenerEvent event) {
        event.addListener(MANAGER);
    }

    @SubscribeEvent
    public void rightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // The event fires on both the client and the server. Only the server-side copy with a
        // ServerPlayer reaches the managers, and the client-side copy passes through untouched.
        if (!(event.getEntity() instanceof ServerPlayer player) || !(event.getLevel() instanceof ServerLevel level)) return;
        // Steelworks gets the first try, and the general manager is asked only when it returns
        // false, so one click forms at most one structure. Cancelling with SUCCESS stops the
        // normal block and item use for that click.
        if (STEELWORKS_MANAGER.tryForm(player, level, event.getPos(), event.getHand(), event.getItemStack())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        } else if (MANAGER.tryForm(player, level, event.getPos(), event.getHand(), event.getItemStack())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    @SubscribeEvent
    public void validateLithifierWater(SkyMultiblockEvent.Forming event) {
        // Runs for every forming event but acts only on the lithifier id. Every other definition
        // returns at once.
        if (!STORMWATER_LITHIFIER_ID.equals(event.getDefinition().id())) return;
        BlockState state = event.getLevel().m_8055_(event.getCenter());
        // The block at the center must be the required block, with its LayeredCauldronBlock level
        // property at 3. For example, a level of 2 fails this test, sends the red message, cancels
        // the formation and returns before the second test.
        if (!state.m_60713_(Blocks.f_152476_) || state.m_61143_(LayeredCauldronBlock.f_153514_) != 3) {
            event.getPlayer().m_213846_(Component.m_237113_("[Sky Multiblocks] The Stormwater Lithifier requires a full water cauldron.")
                    .m_130940_(ChatFormatting.RED));
            event.setCanceled(true);
            return;
        }
        // Checks, through CampfireBlock, the block next to the center that is read here. Nothing
        // follows this test, so no return is needed after cancelling.
        if (!CampfireBlock.m_51319_(event.getLevel().m_8055_(event.getCenter().m_7495_()))) {
            event.getPlayer().m_213846_(Component.m_237113_("[Sky Multiblocks] Light the campfire beneath the cauldron before formation.")
                    .m_130940_(ChatFormatting.RED));
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void serverTick(TickEvent.ServerTickEvent event) {
        // Tick events fire in two phases each tick. Filtering to END runs the checks once per
        // tick, after that tick's world updates.
        if (event.phase != TickEvent.Phase.END) return;
        // Both managers check each loaded level in turn, steelworks second, so the work grows with
        // the number of levels.
        for (ServerLevel level : event.getServer().m_129785_()) {
            MANAGER.validateFormed(level);
            STEELWORKS_MANAGER.validateFormed(level);
        }
    }

    /**
     * LOWEST priority together with the isCanceled check means the managers only hear of breaks
     * that no earlier listener blocked.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void blockBreak(BlockEvent.BreakEvent event) {
        if (event.isCanceled() || !(event.getLevel() instanceof ServerLevel level)) return;
        // Both managers are told, steelworks first. Unlike right-clicks, the first call does not
        // stop the second.
        STEELWORKS_MANAGER.partWillBreak(level, event.getPos());
        MANAGER.partWillBreak(level, event.getPos());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void blockPlaced(BlockEvent.EntityPlaceEvent event) {
        if (event.isCanceled() || !(event.getLevel() instanceof ServerLevel level)) return;
        STEELWORKS_MANAGER.blockWasPlaced(level, event.getPos());
    }

    @SubscribeEvent
    public void explosion(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Both managers receive the same affected-block list, steelworks first. Detonate cannot be
        // cancelled, so no cancel check or priority is used here.
        STEELWORKS_MANAGER.partsWillExplode(level, event.getAffectedBlocks());
        MANAGER.partsWillExplode(level, event.getAffectedBlocks());
    }
}
