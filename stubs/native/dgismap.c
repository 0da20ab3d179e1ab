/* Stand-in for the map SDK's native library (libdgismap-12.8.1.so), which ru.alneria.sdk.DGis.initialize loads and nothing then calls: an empty shared library, built by tools/prepare-sources.sh. */
typedef int dgismap_stand_in;
