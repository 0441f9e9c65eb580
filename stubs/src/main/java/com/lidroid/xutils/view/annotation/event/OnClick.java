/* Stand-in for xUtils 2's OnClick annotation, written for this project from its callers: the view ids whose click calls the method. */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
	int[] value();
}
