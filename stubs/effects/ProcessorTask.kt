// Stand-in for the work a CameraX surface processor queues until its GL side is ready (internal in
// the library).
package effects

typealias ProcessorTask = Runnable
