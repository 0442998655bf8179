// Stand-in for Firebase Realtime Database (a server that can't be had here): the annotation that
// marks classes whose unknown keys are skipped when a node is mapped onto them.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
