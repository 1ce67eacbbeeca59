/*
 * Stand-in for one-nio's RemoteMethod annotation, which the published one-nio no longer ships.
 * It only marks the methods of an interface served over one-nio RPC; RpcServer serves every method.
 */
package one.nio.rpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RemoteMethod {
}
