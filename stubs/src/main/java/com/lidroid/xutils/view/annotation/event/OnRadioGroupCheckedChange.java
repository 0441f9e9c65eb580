/* Stand-in for xUtils 2's OnRadioGroupCheckedChange annotation, written for this project from its callers: the view ids whose RadioGroup checked-change calls the method. */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnRadioGroupCheckedChange {
	int[] value();
}
