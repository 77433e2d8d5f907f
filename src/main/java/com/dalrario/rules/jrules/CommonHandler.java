/*
 * Adapts Java dynamic proxy calls to attribute and operation calls in the JMX style. A no-argument
 * getX becomes getAttribute("X"), a one-argument setX becomes setAttribute with an Attribute named
 * "X", and any other method goes to the abstract invoke with its name, arguments and parameter
 * type names.
 */
package com.dalrario.rules.jrules;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import javax.management.Attribute;

public abstract class CommonHandler
implements InvocationHandler {

  public abstract Object getAttribute(String attribute)
  throws Exception;

  public abstract void setAttribute(Attribute attribute)
  throws Exception;

  public abstract Object invoke(String operation, Object[] args, String[] signature)
  throws Exception;

  public Object invoke(Object obj, Method method, Object[] args)
  throws Exception {

    Class[] paramTypes = method.getParameterTypes();
    String[] signature = new String[paramTypes.length];
    for (int i = 0; i < paramTypes.length; i++) {
      signature[i] = paramTypes[i].getName();
    }

    String methodName = method.getName();

    // Example: getStatus() becomes getAttribute("Status"); the prefix is cut off and case is kept.
    if (methodName.startsWith("get") && (paramTypes.length == 0)) {
      String attr = methodName.substring(3);
      return getAttribute(attr);
    }

    if (methodName.startsWith("set") && (paramTypes.length == 1)) {
      String attr = methodName.substring(3);
      Attribute a = new Attribute(attr, args[0]);
      setAttribute(a);
      return null;
    }
    // Methods such as getItem(int) land here because the parameter count rules out the getter
    // case.
    return invoke(methodName, args, signature);
  }
}
