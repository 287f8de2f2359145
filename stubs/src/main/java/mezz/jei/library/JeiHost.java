// Stand-in host for JEI 15's runtime (not JEI API): constructs the @JeiPlugin classes, runs their registration calls
// in JEI's order (categories, recipes, catalysts, gui handlers, then onRuntimeAvailable), keeps what they registered
// and shows a category page for one recipe as text, drawn into the recording GuiGraphics; showTypes (the screens'
// buttons, click areas) opens the first page of each type.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.api.runtime.IRecipesGui;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fml.StandInModLoader;

public final class JeiHost implements IJeiRuntime, IRecipesGui, IJeiHelpers, IGuiHelper, IRecipeCategoryRegistration,
        IRecipeRegistration, IRecipeCatalystRegistration, IGuiHandlerRegistration {
    // stand-in host: a screen area that opens the pages of some categories when clicked.
    public record ClickArea(Class<?> screenClass, int x, int y, int width, int height, List<RecipeType<?>> types) {
    }

    public final List<IModPlugin> plugins = new ArrayList<>();
    public final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    public final List<ClickArea> clickAreas = new ArrayList<>();
    // stand-in host: each showTypes request, in order (what the recipe screen was asked to show).
    public final List<List<RecipeType<?>>> shown = new ArrayList<>();
    // stand-in host: the recipe screen's opened pages as text, the first page of each shown type, until read and cleared.
    public final List<String> opened = new ArrayList<>();

    private JeiHost() {
    }

    // stand-in host: JEI's start-up, run when the client has joined a world (Minecraft.m_91087_().f_91073_ set; a
    // plugin's registerRecipes reads its recipes from that level), with the @JeiPlugin classes of the mod loader's scan.
    public static JeiHost start() {
        JeiHost host = new JeiHost();
        for (Class<?> type : StandInModLoader.get().annotatedWith(JeiPlugin.class)) {
            try {
                var constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                host.plugins.add((IModPlugin) constructor.newInstance());
            } catch (ReflectiveOperationException e) {
                // A plugin class that cannot be constructed stops start-up here, whereas JEI logs
                // the failure and goes on without that plugin.
                throw new IllegalStateException("cannot load JEI plugin " + type.getName(), e);
            }
        }
        // Only these five start-up hooks are called, in JEI's relative order. An exception from
        // any plugin call leaves start() at once, whereas JEI catches and logs a plugin's error
        // and carries on.
        host.plugins.forEach(p -> p.registerCategories(host));
        host.plugins.forEach(p -> p.registerRecipes(host));
        host.plugins.forEach(p -> p.registerRecipeCatalysts(host));
        host.plugins.forEach(p -> p.registerGuiHandlers(host));
        host.plugins.forEach(p -> p.onRuntimeAvailable(host));
        return host;
    }

    // stand-in host: leaving the world; plugins drop the runtime.
    public void stop() {
        plugins.forEach(IModPlugin::onRuntimeUnavailable);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getRecipes(RecipeType<T> type) { // stand-in host
        return (List<T>) recipes.getOrDefault(type, List.of());
    }

    // stand-in host: a click at (x, y) relative to a screen of this class; opens the area's pages as JEI does.
    public boolean clickScreen(Class<?> screenClass, int x, int y) {
        for (ClickArea area : clickAreas) {
            if (area.screenClass.isAssignableFrom(screenClass) && x >= area.x && x < area.x + area.width
                    && y >= area.y && y < area.y + area.height) {
                showTypes(area.types);
                return true;
            }
        }
        return false;
    }

    // stand-in host: the category page of recipe `index` of the type: a header with title, recipe id, catalysts and
    // slots, then what the page drew into the graphics (background, category draw, slots with overlays).
    @SuppressWarnings("unchecked")
    public <T> List<String> showRecipe(RecipeType<T> type, int index, GuiGraphics graphics) {
        IRecipeCategory<T> category = (IRecipeCategory<T>) categories.get(type);
        if (category == null) throw new IllegalArgumentException("no JEI category " + type);
        List<T> list = getRecipes(type);
        T recipe = list.get(index);
        Layout layout = new Layout();
        category.setRecipe(layout, recipe, new IFocusGroup() { });
        IDrawable background = category.getBackground();
        List<String> page = new ArrayList<>();
        page.add("== " + category.getTitle().getString() + " [" + type + "] recipe " + (index + 1) + "/" + list.size()
                + " " + category.getRegistryName(recipe) + " (" + background.getWidth() + "x" + background.getHeight() + ") ==");
        page.add("catalysts: " + catalysts.getOrDefault(type, List.of()));
        layout.slots.forEach(slot -> page.add(slot.describe()));
        int from = graphics.drawn.size();
        background.draw(graphics, 0, 0);
        // The mouse is fixed at (-1, -1) here, whereas JEI passes the mouse position relative to
        // the recipe page.
        category.draw(recipe, layout, graphics, -1, -1);
        layout.slots.forEach(slot -> slot.draw(graphics));
        page.addAll(graphics.drawn.subList(from, graphics.drawn.size()));
        return page;
    }

    @Override
    public IRecipesGui getRecipesGui() {
        return this;
    }

    @Override
    public void showTypes(List<RecipeType<?>> recipeTypes) {
        shown.add(List.copyOf(recipeTypes));
        for (RecipeType<?> type : recipeTypes) {
            opened.addAll(getRecipes(type).isEmpty() ? List.of("== " + type + ": no recipes ==") : showRecipe(type, 0, new GuiGraphics()));
        }
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return this;
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
        for (IRecipeCategory<?> category : recipeCategories) {
            if (categories.putIfAbsent(category.getRecipeType(), category) != null) {
                throw new IllegalArgumentException("duplicate JEI category " + category.getRecipeType());
            }
        }
    }

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> list) {
        recipes.computeIfAbsent(recipeType, t -> new ArrayList<>()).addAll(list);
    }

    @Override
    public void addRecipeCatalyst(ItemLike ingredient, RecipeType<?>... recipeTypes) {
        for (RecipeType<?> type : recipeTypes) catalysts.computeIfAbsent(type, t -> new ArrayList<>()).add(new ItemStack(ingredient));
    }

    @Override
    public <T extends AbstractContainerScreen<?>> void addRecipeClickArea(Class<? extends T> guiContainerClass, int xPos, int yPos,
            int width, int height, RecipeType<?>... recipeTypes) {
        clickAreas.add(new ClickArea(guiContainerClass, xPos, yPos, width, height, List.of(recipeTypes)));
    }

    @Override
    public IDrawable createBlankDrawable(int width, int height) {
        return drawable(width, height, null);
    }

    @Override
    public IDrawable createDrawableItemLike(ItemLike itemLike) {
        ItemStack stack = new ItemStack(itemLike);
        return new IDrawable() {
            public int getWidth() {
                return 16;
            }

            public int getHeight() {
                return 16;
            }

            public void draw(GuiGraphics graphics, int x, int y) {
                graphics.m_280480_(stack, x, y); // renderItem
            }
        };
    }

    @Override
    public IDrawable getRecipeArrow() {
        return drawable(24, 17, "arrow");
    }

    // A drawable that records `what` (nothing when null) with its position and size.
    private static IDrawable drawable(int width, int height, String what) {
        return new IDrawable() {
            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }

            public void draw(GuiGraphics graphics, int x, int y) {
                if (what != null) graphics.drawn.add(what + " " + x + "," + y + " " + width + "x" + height);
            }
        };
    }

    private static final class Layout implements IRecipeLayoutBuilder, IRecipeSlotsView {
        final List<Slot> slots = new ArrayList<>();

        @Override
        public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
            Slot slot = new Slot(role, x, y);
            slots.add(slot);
            return slot;
        }
    }

    private record FluidAmount(Fluid fluid, long amount) {
        @Override
        public String toString() {
            return "fluid " + fluid + " " + amount + " mB";
        }
    }

    private static final class Slot implements IRecipeSlotBuilder {
        final RecipeIngredientRole role;
        final int x;
        final int y;
        final List<Object> ingredients = new ArrayList<>(); // ItemStacks and FluidAmounts: alternatives, first shown
        boolean background;
        long capacity = 1000;
        int gaugeWidth = 16;
        int gaugeHeight = 16;
        IDrawable overlay;
        int overlayX;
        int overlayY;

        Slot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        String describe() {
            return "slot " + role + " at (" + x + "," + y + "): "
                    + ingredients.stream().map(String::valueOf).collect(Collectors.joining(" | "))
                    + (overlay != null ? " [overlay " + overlay.getWidth() + "x" + overlay.getHeight() + "]" : "");
        }

        void draw(GuiGraphics graphics) {
            if (background) graphics.drawn.add("slot " + (x - 1) + "," + (y - 1) + " 18x18");
            // Only the first alternative in a slot is drawn, whereas JEI cycles through a slot's
            // alternatives over time.
            if (!ingredients.isEmpty() && ingredients.get(0) instanceof FluidAmount fluid) {
                long filled = fluid.amount <= 0 ? 0 : Math.max(1, Math.min(gaugeHeight, fluid.amount * gaugeHeight / capacity));
                graphics.drawn.add("fluid " + x + "," + y + " " + gaugeWidth + "x" + gaugeHeight + " " + fluid.fluid + " "
                        + fluid.amount + "/" + capacity + " mB, filled " + filled + " px");
            } else if (!ingredients.isEmpty() && ingredients.get(0) instanceof ItemStack stack) {
                graphics.m_280480_(stack, x, y); // renderItem
                graphics.m_280370_(Minecraft.m_91087_().f_91062_, stack, x, y); // renderItemDecorations (count)
            }
            if (overlay != null) overlay.draw(graphics, x + overlayX, y + overlayY);
        }

        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks) {
            ingredients.addAll(stacks);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack stack) {
            ingredients.add(stack);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addIngredients(Ingredient ingredient) {
            return addItemStacks(Arrays.asList(ingredient.m_43908_()));
        }

        @Override
        public IRecipeSlotBuilder addFluidStack(Fluid fluid, long amount) {
            ingredients.add(new FluidAmount(fluid, amount));
            return this;
        }

        @Override
        public IRecipeSlotBuilder setStandardSlotBackground() {
            background = true;
            return this;
        }

        /**
         * showCapacity is ignored here; in JEI it decides whether the fluid tooltip also shows the
         * tank capacity.
         */
        @Override
        public IRecipeSlotBuilder setFluidRenderer(long capacity, boolean showCapacity, int width, int height) {
            // A capacity below 1 is raised to 1 here, whereas JEI rejects a non-positive capacity
            // with an exception.
            this.capacity = Math.max(1, capacity);
            this.gaugeWidth = width;
            this.gaugeHeight = height;
            return this;
        }

        @Override
        public IRecipeSlotBuilder setOverlay(IDrawable overlay, int xOffset, int yOffset) {
            this.overlay = overlay;
            this.overlayX = xOffset;
            this.overlayY = yOffset;
            return this;
        }
    }
}
