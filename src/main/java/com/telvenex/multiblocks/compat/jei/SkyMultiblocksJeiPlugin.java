/*
 * Registers three recipe categories with JEI (derrick surveys, lithifying, cementation), fills
 * them from the client's recipe lookups and names the blocks and items that open each one. It also
 * makes a strip of QuarryiteScreen clickable for survey recipes. JEI drives the registration
 * callbacks. The runtime handed over in onRuntimeAvailable is kept in a static field so that the
 * static show methods can open a recipe view from anywhere, and return false while no runtime is
 * held.
 */
package com.telvenex.multiblocks.compat.jei;

import com.telvenex.multiblocks.SkyMultiblocks;
import com.telvenex.multiblocks.client.QuarryiteScreen;
import com.telvenex.multiblocks.recipe.CementationRecipe;
import com.telvenex.multiblocks.recipe.DerrickSurveyRecipe;
import com.telvenex.multiblocks.recipe.LithifyingRecipe;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

@JeiPlugin
public final class SkyMultiblocksJeiPlugin implements IModPlugin {
    public static final RecipeType<DerrickSurveyRecipe> DERRICK_SURVEYS = RecipeType.create("sky_multiblocks", "derrick_surveys", DerrickSurveyRecipe.class);
    public static final RecipeType<LithifyingRecipe> LITHIFYING = RecipeType.create("sky_multiblocks", "lithifying", LithifyingRecipe.class);
    public static final RecipeType<CementationRecipe> CEMENTATION = RecipeType.create("sky_multiblocks", "cementation", CementationRecipe.class);
    /**
     * The plugin ID reuses the "derrick_surveys" path of the survey recipe type. It still differs
     * from that recipe type's identity, since a plugin UID and a RecipeType are separate keys in
     * JEI.
     */
    private static final ResourceLocation PLUGIN_UID = ResourceLocation.fromNamespaceAndPath("sky_multiblocks", "derrick_surveys");
    /**
     * Written only by the two runtime callbacks and read by the show methods. It is volatile so a
     * reader on another thread sees the latest assignment or the null.
     */
    private static volatile IJeiRuntime runtime;

    @Override
    public ResourceLocation getPluginUid() {
        return PLUGIN_UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(new DerrickSurveyRecipeCategory(registration.getJeiHelpers().getGuiHelper()));
        registration.addRecipeCategories(new LithifyingRecipeCategory(registration.getJeiHelpers().getGuiHelper()));
        registration.addRecipeCategories(new CementationRecipeCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Each lookup below dereferences this Minecraft field. When it is null, no recipes are
        // added at all rather than failing.
        if (Minecraft.m_91087_().f_91073_ == null) {
            return;
        }

        // Each call copies the recipes that the field's recipe source lists for one mod recipe
        // type into the matching JEI type.
        registration.addRecipes(DERRICK_SURVEYS, Minecraft.m_91087_().f_91073_.m_7465_()
                .m_44013_(SkyMultiblocks.derrickSurveyRecipeType()));
        registration.addRecipes(LITHIFYING, Minecraft.m_91087_().f_91073_.m_7465_()
                .m_44013_(SkyMultiblocks.lithifyingRecipeType()));
        registration.addRecipes(CEMENTATION, Minecraft.m_91087_().f_91073_.m_7465_()
                .m_44013_(SkyMultiblocks.cementationRecipeType()));
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // The wrench is the catalyst for both survey and lithifying recipes. Cementation gets
        // three steelworks parts, so any of them shows cementation recipes.
        registration.addRecipeCatalyst(SkyMultiblocks.MULTIBLOCK_WRENCH.get(), DERRICK_SURVEYS);
        registration.addRecipeCatalyst(SkyMultiblocks.MULTIBLOCK_WRENCH.get(), LITHIFYING);
        registration.addRecipeCatalyst(SkyMultiblocks.STEELWORKS_CONTROLLER.get(), CEMENTATION);
        registration.addRecipeCatalyst(SkyMultiblocks.STEELWORKS_PORT.get(), CEMENTATION);
        registration.addRecipeCatalyst(SkyMultiblocks.STEELWORKS_THERMAL_CORE.get(), CEMENTATION);
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // Rectangle at x 53, y 43, width 126, height 13 in the screen's coordinates. Clicking
        // there opens the derrick survey recipes.
        registration.addRecipeClickArea(QuarryiteScreen.class, 53, 43, 126, 13, DERRICK_SURVEYS);
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        runtime = jeiRuntime;
    }

    @Override
    public void onRuntimeUnavailable() {
        runtime = null;
    }

    public static boolean showRecipes() {
        // The field is read once into a local so the null check and the call below see the same
        // runtime even if it is cleared in between. A false return tells the caller that JEI could
        // not show anything.
        IJeiRuntime currentRuntime = runtime;
        if (currentRuntime == null) {
            return false;
        }
        currentRuntime.getRecipesGui().showTypes(List.of(DERRICK_SURVEYS));
        return true;
    }

    public static boolean showLithifyingRecipes() {
        IJeiRuntime currentRuntime = runtime;
        if (currentRuntime == null) {
            return false;
        }
        currentRuntime.getRecipesGui().showTypes(List.of(LITHIFYING));
        return true;
    }

    public static boolean showCementationRecipes() {
        IJeiRuntime currentRuntime = runtime;
        if (currentRuntime == null) {
            return false;
        }
        currentRuntime.getRecipesGui().showTypes(List.of(CEMENTATION));
        return true;
    }
}
