// Stand-in for Jade 11 snownee.jade.api.WailaPlugin: marks an IWailaPlugin class that Jade (the stand-in JadeHost) constructs.
package snownee.jade.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WailaPlugin {
    String value() default ""; // mod id that must be loaded (unused by the stand-in)
}
