/*
 * Holds a field name with a map from annotation type to annotation, compares by both parts and
 * looks up one annotation by its type. It also has a static factory for a
 * BooleanPreferenceDelegate built from a name.
 */
package app.descriptor;

import app.camera.BooleanPreferenceDelegate;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {
   public final String name;
   public final Map<Class<? extends Annotation>, Annotation> properties;
   public FieldDescriptor(String name, Map<Class<? extends Annotation>, Annotation> properties) {
      this.name = name;
      this.properties = properties;
   }

   public static BooleanPreferenceDelegate withName(String name) {
      return new BooleanPreferenceDelegate(8, name, false);
   }

   public static FieldDescriptor of(String name) {
      // With the empty map, getAnnotation returns null for every type.
      return new FieldDescriptor(name, Collections.emptyMap());
   }

   public final Annotation getAnnotation(Class type) {
      return properties.get(type);
   }

   @Override
   public final boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (!(o instanceof FieldDescriptor)) {
         return false;
      } else {
         FieldDescriptor other = (FieldDescriptor) o;
         return this.name.equals(other.name) && this.properties.equals(other.properties);
      }
   }

   @Override
   public final int hashCode() {
      // Computes 31 times the name hash plus the map hash, matching the two parts equals compares;
      // a null name throws NullPointerException here and in equals.
      int hash = this.name.hashCode() * 31;
      return this.properties.hashCode() + hash;
   }

   @Override
   public final String toString() {
      return "FieldDescriptor{name=" + this.name + ", properties=" + this.properties.values() + "}";
   }
}
