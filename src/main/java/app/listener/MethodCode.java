/*
 * Declares a method annotation that carries one int code and stays readable through reflection at
 * runtime.
 */
package app.listener;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)  
@Retention(RetentionPolicy.RUNTIME)  
public @interface MethodCode {
	int value();
}
