/* Stand-in for xUtils 2's ViewInject annotation, written for this project from its callers: the view id a field is bound to. */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	int value();
}
