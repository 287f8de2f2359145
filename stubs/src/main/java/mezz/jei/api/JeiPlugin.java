// Stand-in for JEI 15 mezz.jei.api.JeiPlugin: marks an IModPlugin class that JEI (the stand-in JeiHost) finds and constructs.
package mezz.jei.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JeiPlugin {
}
