// Stand-in for JEI 15 mezz.jei.api.runtime.IJeiRuntime: JEI's running state handed to plugins.
package mezz.jei.api.runtime;

public interface IJeiRuntime {
    IRecipesGui getRecipesGui();
}
