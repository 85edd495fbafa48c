// Stand-in for the management server's ObjectCrudSvc: creates new objects of a class named by the caller.
package com.velrino.management.coresvc;

public class ObjectCrudSvc {
    public Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(className, e);
        }
    }
}
