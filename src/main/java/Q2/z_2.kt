package Q2

/**
 * How a finished work run is resolved: the subclasses carry the worker result that is recorded
 * for the run.
 */
abstract class z_2
