/*
 * Holds two fixed, shared lists of map coordinates: a one-element default list and a list of 21
 * labelled points. Both are public static raw ArrayLists built once at class load with Kotlin's
 * arrayListOf, so any caller that adds or removes entries changes them for every other reader.
 * Elements come out as Object, and each reader casts to LatLngPoint or Pair itself.
 */
package app.common2;

import java.util.ArrayList;

import app.geo2.LatLngPoint;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

/**
 * Abstract with no abstract members, so it cannot be instantiated and only carries the static
 * lists below.
 */
public abstract class CityLocations {

    /**
     * Holds one LatLngPoint with 59.866674 as its first argument and 30.425566 as its second, the
     * same argument order used in every entry of addressPoints.
     */
    public static final ArrayList defaultPoints = CollectionsKt.arrayListOf(new LatLngPoint[]{new LatLngPoint(59.866674, 30.425566)});

    /**
     * Each entry pairs a display label with its LatLngPoint. The labels run 1 to 21 in list order, and
     * that order is the only index.
     */
    public static final ArrayList addressPoints = CollectionsKt.arrayListOf(new Pair[]{new Pair<>("Тестовый адрес, 1", new LatLngPoint(60.0015, 30.257199)), new Pair<>("Тестовый адрес, 2", new LatLngPoint(59.875077, 30.351154)), new Pair<>("Тестовый адрес, 3", new LatLngPoint(59.978449, 30.326666)), new Pair<>("Тестовый адрес, 4", new LatLngPoint(59.906612, 30.451927)), new Pair<>("Тестовый адрес, 5", new LatLngPoint(60.042707, 30.387392)), new Pair<>("Тестовый адрес, 6", new LatLngPoint(59.672286, 30.235274)), new Pair<>("Тестовый адрес, 7", new LatLngPoint(59.956075, 30.46603)), new Pair<>("Тестовый адрес, 8", new LatLngPoint(59.915928, 30.451792)), new Pair<>("Тестовый адрес, 9", new LatLngPoint(60.007173, 30.297569)), new Pair<>("Тестовый адрес, 10", new LatLngPoint(59.93859, 30.231498)), new Pair<>("Тестовый адрес, 11", new LatLngPoint(59.824466, 30.189242)), new Pair<>("Тестовый адрес, 12", new LatLngPoint(59.902091, 30.440186)), new Pair<>("Тестовый адрес, 13", new LatLngPoint(60.031566, 30.431742)), new Pair<>("Тестовый адрес, 14", new LatLngPoint(59.879651, 30.358691)), new Pair<>("Тестовый адрес, 15", new LatLngPoint(59.85059, 30.426046)), new Pair<>("Тестовый адрес, 16", new LatLngPoint(59.848769, 30.226225)), new Pair<>("Тестовый адрес, 17", new LatLngPoint(59.993689, 30.32734)), new Pair<>("Тестовый адрес, 18", new LatLngPoint(60.086721, 30.363784)), new Pair<>("Тестовый адрес, 19", new LatLngPoint(59.773393, 30.448837)), new Pair<>("Тестовый адрес, 20", new LatLngPoint(59.890965, 30.28078)), new Pair<>("Тестовый адрес, 21", new LatLngPoint(59.988914, 30.466498))});
}
