// Stand-in for the provider of a codec's output surface that the media player hands with a codec
// configuration (Media3); app.camera3.ComponentHolder passes it on to core.MediaCodecWrapper,
// which keeps it with the codec.
package surfaces

interface SurfaceProvider
