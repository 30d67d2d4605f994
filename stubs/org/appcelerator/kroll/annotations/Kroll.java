/* Stand-in of the Titanium runtime, which can't be had here: only what this app calls. */
package org.appcelerator.kroll.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public @interface Kroll {

    @Retention(RetentionPolicy.RUNTIME)
    @interface module {
        String name();

        String id();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @interface proxy {
        Class<?> creatableInModule();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @interface method {
    }

    @Retention(RetentionPolicy.RUNTIME)
    @interface getProperty {
        String name() default "";
    }

    @Retention(RetentionPolicy.RUNTIME)
    @interface onAppCreate {
    }
}
