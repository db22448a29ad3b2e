// Stand-in for PlaceHolderView's @SingleTop annotation (no registry serves the library).
package com.mindorks.placeholderview.annotations.expand;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface SingleTop {
}
