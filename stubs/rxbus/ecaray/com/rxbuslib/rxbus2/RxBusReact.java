// Stand-in for the RxBus library's @RxBusReact (rxbus.ecaray.com.rxbuslib.rxbus2): marks a one-argument method that receives the events of type clazz posted under tag.
package rxbus.ecaray.com.rxbuslib.rxbus2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RxBusReact {
    Class<?> clazz() default Object.class;

    String tag() default "";
}
