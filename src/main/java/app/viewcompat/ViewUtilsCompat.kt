/*
 * Bundles unrelated platform adapters in one class, and the kind value chosen at construction
 * picks the behaviour where a method has more than one. Kind 4 makes apply return its input and
 * toString report IdentityFunction, and create(container) picks which component to build by kind.
 * The view helpers fall back when a platform method or hidden field is missing. Those fallbacks
 * share static flags and cached reflection handles in the companion, so once any instance finds a
 * method missing, every instance stops trying it. Companion builders assemble geocoder and highway
 * AddressEntity values.
 */
package app.viewcompat

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ImageReader
import android.os.Build
import android.util.Log
import android.view.View
import androidx.camera.core.ImageProcessingUtil
import androidx.camera.core.ImageReaderProxys
import app.address2.AddressDetails
import app.address2.AddressEntity
import app.address2.ItemType
import app.address2.PlaceKind
import app.address2.PlaceTag
import app.build.BlockStatus
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.DiscardingTrackOutput
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.TrackOutput
import app.geo2.LatLngPoint
import app.nav.ActivityBinding2
import binding.ViewControllerLegacy
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.SafeCloseImageReaderProxy
import client.ClientCache
import client.ClientFactory
import client.ClientOptions
import client.ClientProvider
import app.translate.TranslateComponents
import clientapi.ClientKey
import com.google.android.gms.location.LocationServices
import com.google.firebase.components.ComponentRegistrar
import app.dispatch4.ComponentFactory as InstanceFactory
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrarProcessor
import androidx.camera.core.internal.utils.ImageUtil
import keyed.BindingKey
import app.model2.ClassBinding
import keyedsource.KeyedProvider
import com.google.android.gms.location.FusedLocationProviderClient
import mapping.Mapper
import androidx.camera.core.processing.Packet
import registry.ContextComponent
import registry.ProviderRegistry
import registry.RegistryEntry
import services.PlatformServices
import com.google.android.gms.location.SettingsClient
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.torderel.DeliverySpec
import com.google.android.material.shape.ShapePath
import viewapi.TransitionAlphaApi
import viewapi30.ViewController30
import wrappers.NamedFactory
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.nio.ByteBuffer

/**
 * kind is fixed at construction, and only apply, create(container) and toString read it. The View
 * constructor sets it to 12.
 */
open class ViewUtilsCompat(val kind: Int) :
    SupportSQLiteOpenHelper.Factory,
    Mapper,
    ExtractorOutput,
    PlatformServices,
    ComponentRegistrarProcessor,
    InstanceFactory {

    /**
     * As an ExtractorOutput this does nothing when tracks end or a seek map arrives. Together with
     * track below, nothing an extractor emits is kept.
     */
    override fun endTracks() {
    }

    override fun seekMap(seekMap: SeekMap) {
    }

    /**
     * Returns the registrar's components in their original order. Each component with a non-null
     * name is rebuilt with withFactory around a NamedFactory holding that name and the original
     * component. Unnamed components pass through unchanged.
     */
    @Suppress("UNCHECKED_CAST")
    override fun processRegistrar(registrar: ComponentRegistrar): List<Component<*>> {
        val arrayList = ArrayList<Component<*>>()
        for (entry in registrar.components as List<Component<*>>) {
            var component = entry
            val name = component.name
            if (name != null) {
                val factory = NamedFactory(5, name, component)
                component = (component as Component<Any?>).withFactory(factory)
            }
            arrayList.add(component)
        }
        return arrayList
    }

    /**
     * Kind 4 returns the input unchanged, even when it is null. Every other kind expects a Packet,
     * and any other input throws ClassCastException.
     */
    override fun apply(input: Any?): Any? {
        when (this.kind) {
            4 -> return input
            else -> {
                val postview = input as Packet<*>
                var safeReader: SafeCloseImageReaderProxy? = null
                try {
                    val format = postview.format
                    val image = postview.data
                    val rotationDegrees = postview.rotationDegrees
                    val bitmap: Bitmap
                    // Format 35 is the case the error text calls YUV. It is converted to RGB
                    // through a temporary reader, with the rotation applied during conversion.
                    if (format == 35) {
                        val yuvImage = image as ImageProxy
                        // At 90 or 270 degrees the reader's width and height swap: a 640×480 image
                        // rotated by 90 gets a 480×640 reader.
                        val rotated = rotationDegrees % 180 != 0
                        val reader = ImageReaderProxys.createIsolatedReader(
                            if (rotated) yuvImage.height else yuvImage.width,
                            if (rotated) yuvImage.width else yuvImage.height,
                            1,
                            2
                        )
                        safeReader = SafeCloseImageReaderProxy(reader)
                        // The direct buffer holds four bytes for each source pixel, which is
                        // 1,228,800 bytes for 640×480.
                        val rgbImage = ImageProcessingUtil.convertYUVToRGB(
                            yuvImage,
                            safeReader,
                            ByteBuffer.allocateDirect(yuvImage.width * yuvImage.height * 4),
                            rotationDegrees,
                            false
                        )
                        // The source image is closed before the null check, whether or not
                        // conversion produced a result.
                        yuvImage.close()
                        if (rgbImage == null) {
                            throw ImageCaptureException(0, "Can't covert YUV to RGB", null)
                        }
                        bitmap = ImageUtil.createBitmapFromImageProxy(rgbImage)
                        rgbImage.close()
                    } else {
                        // Any format other than 35 or 256 is rejected here. 256 is the case the
                        // error text calls JPEG.
                        if (format != 256) {
                            throw IllegalArgumentException("Invalid postview image format : " + postview.format)
                        }
                        val jpegImage = image as ImageProxy
                        val decoded = ImageUtil.createBitmapFromImageProxy(jpegImage)
                        jpegImage.close()
                        val matrix = Matrix()
                        matrix.postRotate(rotationDegrees.toFloat())
                        // The JPEG bitmap is rotated afterwards with a matrix, and filtering is
                        // turned on. For 90 degrees, a 640×480 bitmap becomes 480×640.
                        bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true)
                    }
                    return bitmap
                } catch (e: UnsupportedOperationException) {
                    throw ImageCaptureException(
                        0, "Can't convert " + (if (postview.format == 35) "YUV" else "JPEG") + " to bitmap",
                        e
                    )
                } finally {
                    // The temporary reader exists only on the YUV path. Closing it here covers
                    // both success and every throw.
                    safeReader?.close()
                }
            }
        }
    }

    /**
     * Delegates to LocationServices for the given context.
     */
    override fun createLocator(context: Context): FusedLocationProviderClient {
        return LocationServices.getFusedLocationProviderClient(context)
    }

    /**
     * The helper opens the database through the framework, with the configuration's context, name,
     * callback, no-backup and data-loss-on-recovery settings. The name may be null.
     */
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        return FrameworkSQLiteOpenHelperFactory().create(configuration)
    }

    /**
     * Each call builds a new object. Kinds 13, 14, 15, 18 and 19 each pick one of five components.
     * Every other kind, including 4 and 12, builds a ClientFactory from the container's
     * ClientOptions and ClientCache.
     */
    override fun create(container: ActivityBinding2): Any {
        when (this.kind) {
            13 -> {
                return ProviderRegistry(container.getProvider(RegistryEntry::class.java))
            }
            14 -> {
                return ClassBinding(BindingKey::class.java, container.getProvider(KeyedProvider::class.java))
            }
            15 -> {
                // The cast throws if the container returns null or something that is not a
                // Context.
                val context = container.get(Context::class.java) as Context
                return ContextComponent(context)
            }
            18 -> {
                return ClassBinding(ClientKey::class.java, container.getProvider(ClientProvider::class.java))
            }
            19 -> {
                return TranslateComponents()
            }
            else -> {
                return ClientFactory(
                    container.get(ClientOptions::class.java) as ClientOptions,
                    container.get(ClientCache::class.java) as ClientCache
                )
            }
        }
    }

    /**
     * Every id and type gets a fresh DiscardingTrackOutput, so sample data written to it is
     * dropped.
     */
    override fun track(id: Int, type: Int): TrackOutput {
        return DiscardingTrackOutput()
    }

    /**
     * Delegates to LocationServices for the given context.
     */
    override fun createSettingsChecker(context: Context): SettingsClient {
        return LocationServices.getSettingsClient(context)
    }

    /**
     * Mask 48 is 0x30, which has bit 0x20 set. So the null spec is never dereferenced, and the
     * result is tagged NOT_SPECIFIED with an empty address and parent and no note.
     */
    open fun geocode(location: LatLngPoint): AddressEntity {
        return buildGeocoderLocation(this, location, "", "", null, null, 48)
    }

    open fun isAdapted(): Boolean {
        // True only for an instance of a subclass that also implements DeliverySpec.
        return this is DeliverySpec
    }

    open fun applyTransform(distance: Float, offset: Float, fraction: Float, path: ShapePath) {
        val a = 0.0f as Float
        // Draws one straight segment to (distance, 0). offset and fraction are not read.
        path.lineTo(distance, a)
    }

    @Throws(PackageManager.NameNotFoundException::class)
    open fun getSigningSignatures(
        manager: PackageManager, packageName: String
    ): Array<Signature?>? {
        // 0x40 is passed to getPackageInfo as the flags. The returned signatures array may be
        // null, as the return type allows. An unknown package throws NameNotFoundException.
        val i = 0x40
        return manager.getPackageInfo(packageName, i).signatures
    }

    open fun getTransitionAlpha(view: View): Float {
        // The flag is static: the first NoSuchMethodError turns it off for every instance, and
        // every later call reads view.alpha directly.
        if (sTransitionAlphaAvailable) {
            try {
                return TransitionAlphaApi.getTransitionAlpha(view)
            } catch (noSuchMethodError: NoSuchMethodError) {
                sTransitionAlphaAvailable = false
            }
        }
        return view.alpha
    }

    open fun setAlpha(view: View, alpha: Float) {
        // Falls back to view.alpha under the same shared flag as getTransitionAlpha.
        if (sTransitionAlphaAvailable) {
            try {
                TransitionAlphaApi.setTransitionAlpha(view, alpha)
                return
            } catch (noSuchMethodError: NoSuchMethodError) {
                sTransitionAlphaAvailable = false
            }
        }
        view.alpha = alpha
    }

    open fun setLayout(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        // The reflective lookup of View.setFrame(int, int, int, int) runs once per process. The
        // fetched flag is set even when the lookup fails, so a missing method is not searched for
        // again, and later calls do nothing.
        if (!sSetFrameMethodFetched) {
            try {
                val cls = Integer.TYPE
                val method = View::class.java.getDeclaredMethod("setFrame", cls, cls, cls, cls)
                setFrame = method
                method.isAccessible = true
            } catch (noSuchMethodException: NoSuchMethodException) {
                Log.i("ViewUtilsApi19", "Failed to retrieve setFrame method", noSuchMethodException)
            }
            sSetFrameMethodFetched = true
        }
        val method = setFrame
        if (method != null) {
            try {
                // An IllegalAccessException is ignored, which leaves the frame unchanged. An
                // exception thrown inside setFrame is rethrown with its cause as a
                // RuntimeException.
                method.invoke(view, left, top, right, bottom)
            } catch (illegalAccessException: IllegalAccessException) {
            } catch (invocationTargetException: InvocationTargetException) {
                throw RuntimeException(invocationTargetException.cause)
            }
        }
    }

    open fun setAnimationMatrix(view: View, matrix: Matrix) {
        // Calls View.transformMatrixToGlobal on the given matrix. After a NoSuchMethodError the
        // shared flag stays off, and later calls leave the matrix untouched.
        if (sAnimationMatrixAvailable) {
            try {
                view.transformMatrixToGlobal(matrix)
            } catch (noSuchMethodError: NoSuchMethodError) {
                sAnimationMatrixAvailable = false
            }
        }
    }

    open fun setInverseMatrix(view: View, matrix: Matrix) {
        // Calls View.transformMatrixToLocal on the given matrix, with the same one-way shared flag
        // as setAnimationMatrix.
        if (sInverseMatrixAvailable) {
            try {
                view.transformMatrixToLocal(matrix)
            } catch (noSuchMethodError: NoSuchMethodError) {
                sInverseMatrixAvailable = false
            }
        }
    }

    open fun setViewVisibility(view: View, visibility: Int) {
        // mViewFlags is looked up once per process, as in setLayout. If the field is absent, every
        // call does nothing.
        if (!fetchViewFlagsFieldCalled) {
            try {
                val field = View::class.java.getDeclaredField("mViewFlags")
                mViewFlags = field
                field.isAccessible = true
            } catch (noSuchFieldException: NoSuchFieldException) {
                Log.i("ViewUtilsApi19", "fetchViewFlagsField: ")
            }
            fetchViewFlagsFieldCalled = true
        }
        val field = mViewFlags
        if (field != null) {
            try {
                // Example: flags 0x1C with visibility 0x4 gives (0x1C and not 0xC) or 0x4 = 0x10
                // or 0x4 = 0x14. Bits of visibility outside 0xC go into the result as they are. An
                // IllegalAccessException leaves the flags unchanged.
                val flags = field.getInt(view)
                // replaces the visibility bits of the view flags
                mViewFlags!!.setInt(view, visibility or (flags and 0xc.inv()))
            } catch (illegalAccessException: IllegalAccessException) {
            }
        }
    }

    override fun toString(): String {
        // Only kind 4 has its own name. Every other kind uses Any.toString.
        return when (this.kind) {
            4 -> "IdentityFunction"
            else -> super.toString()
        }
    }

    /**
     * Fixes kind at 12 and builds the view controller for the running API level. Android 11 (R)
     * and newer get a ViewController30 with its view set, and older versions get a
     * ViewControllerLegacy.
     */
    constructor(view: View) : this(12) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ViewController30(view).view = view
        } else {
            ViewControllerLegacy(view)
        }
    }

    companion object {

        @JvmField
        var sAnimationMatrixAvailable: Boolean
        @JvmField
        var sInverseMatrixAvailable: Boolean
        @JvmField
        var sTransitionAlphaAvailable: Boolean
        @JvmField
        var fetchViewFlagsFieldCalled: Boolean = false
        @JvmField
        var sSetFrameMethodFetched: Boolean = false
        @JvmField
        var mViewFlags: Field? = null
        @JvmField
        var setFrame: Method? = null
        @JvmField
        var instance: ViewUtilsCompat? = null

        init {
            sTransitionAlphaAvailable = true
            sAnimationMatrixAvailable = true
            sInverseMatrixAvailable = true
        }

        @JvmStatic
        fun fromValue(value: Int): BlockStatus? {
            // Scans in declaration order and returns the first BlockStatus whose code equals
            // value, or null when none matches.
            for (status in BlockStatus.values()) {
                if (status.code == value) {
                    return status
                }
            }
            return null
        }

        @JvmStatic
        fun buildGeocoderLocation(
            owner: ViewUtilsCompat,
            location: LatLngPoint,
            address: String,
            parent: String,
            label: String?,
            spec: PlaceTag?,
            mask: Int
        ): AddressEntity {
            val source = PlaceKind.UNKNOWN
            // bit 0x20 of the mask selects the default spec
            val resolvedSpec: PlaceTag = if ((mask and 0x20) != 0) PlaceTag.NOT_SPECIFIED else spec!!
            val type = ItemType.GEOCODER
            // address and parent fill the last two positions of AddressDetails, and the first five
            // are empty.
            val details = AddressDetails("", "", "", "", "", address, parent)
            // rate is fixed at 0 and the four nullable slots stay null. Only location, details,
            // spec and note vary with the arguments.
            return AddressEntity(0.0, location, type, "", details, null, null, null, null, rate = 0L, source = source, spec = resolvedSpec, note = label)
        }

        /**
         * The form the order parser calls through AddressEntity.FACTORY: a geocoder address with
         * [address] as its name, [parent] as its parent and [label] as its note, tagged [tag].
         */
        fun buildGeocoderLocation(
            location: LatLngPoint,
            address: String,
            parent: String,
            label: String? = null,
            tag: PlaceTag = PlaceTag.NOT_SPECIFIED
        ): AddressEntity {
            // Builds the same entity as the @JvmStatic form but takes the tag directly, so no mask
            // or null check applies.
            val details = AddressDetails("", "", "", "", "", address, parent)
            return AddressEntity(0.0, location, ItemType.GEOCODER, "", details, null, null, null, null, rate = 0L, source = PlaceKind.UNKNOWN, spec = tag, note = label)
        }

        @JvmStatic
        fun buildHighwayLocation(
            location: LatLngPoint, highway: String, house: String, enter: String, parent: String, label: String?
        ): AddressEntity {
            val source = PlaceKind.UNKNOWN
            val spec = PlaceTag.NOT_SPECIFIED
            val type = ItemType.GEOCODER
            // Here highway, house and enter fill positions two to four of AddressDetails, and the
            // address slot stays empty, unlike the geocoder builders.
            val details = AddressDetails("", highway, house, enter, "", "", parent)
            return AddressEntity(0.0, location, type, "", details, null, null, null, null, rate = 0L, source = source, spec = spec, note = label)
        }
    }
}
