/*
 * Feeds a RecyclerView with chat history entries, drawing each one as a text, image or file bubble
 * whose layout depends on whether the driver owns it. getItemViewType turns an entry's kind and
 * owner into one of six view types, onCreateViewHolder inflates the matching layout and holder,
 * and onBindViewHolder fills in dates, status icons and content, using the companion helpers that
 * several holders share. The items list and the attached RecyclerView are the shared state, and
 * handleItemClick maps a tapped view back to its entry and passes that entry's timestamp to
 * onClick.
 */
package app.chat.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.FunctionRefAdapter
import app.camera.BubbleBinding
import app.entries.FileItem
import app.entries.HistoryItem
import app.entries.ImageItem
import app.entries.ItemOwner
import app.entries.LocationItem
import app.entries.MessageStatus
import app.entries.TextItem
import app.support.AddBankCardBinding
import app.common2.DateFormats
import com.bumptech.glide.d_2
import colors.ColorResolver
import encoding.NumberFormatter
import kotlin.NoWhenBranchMatchedException
import java.util.Locale
import ru.seltetia.android.pult.ui.screens.chat.ChatActivity
import ru.seltetia.android.pult.ui.view.AdjustableImageView
import ru.seltetia.android.pult.ui.view.FontableTextView
import ru.seltetia.android.pult.ui.view.circular_progress.CircularProgressView
import time.DateFormatter

/**
 * Every holder is built with this adapter, so it can reach the shared colours and the companion
 * helpers through holder.adapter.
 */
class ChatAdapter(context: ChatActivity, val onClick: FunctionRefAdapter) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  val inflater = LayoutInflater.from(context)

  /**
   * The backing list is read directly by position, and nothing in this class notifies the
   * RecyclerView, so code that changes the list must call the notify methods itself.
   */
  val items = ArrayList<HistoryItem>()

  /**
   * Colours and the corner radius are resolved once at construction, so binding a row does not
   * look up resources again.
   */
  val driverStatusTint = ColorResolver.getColor(context, 2131099759)
  val readStatusTint = ColorResolver.getColor(context, 2131099830)

  val driverTextColor = ColorResolver.getColor(context, 2131099755)
  val driverSubTextColor = ColorResolver.getColor(context, 2131099759)
  val otherTextColor = ColorResolver.getColor(context, 2131099789)
  val otherSubTextColor = ColorResolver.getColor(context, 2131099790)

  val bubbleCornerRadius = context.resources.getDimension(2131165342)
  val driverDateColor = ColorResolver.getColor(context, 2131100807)
  val otherDateColor = ColorResolver.getColor(context, 2131100806)

  /**
   * This is set when the adapter is attached, and handleItemClick treats a null value as no
   * position.
   */
  var recyclerView: RecyclerView? = null

  override fun getItemCount(): Int = items.size

  /**
   * Even types mark driver-owned entries and odd types mark all others: 0 and 1 for text, 2 and 3
   * for images, 4 and 5 for files. Any other entry kind, such as a location, falls back to the
   * text types, which is why the text holders also bind LocationItem.
   */
  override fun getItemViewType(position: Int): Int {
    return when (val item = items[position]) {
      is TextItem -> when (item.owner) {
        ItemOwner.DRIVER -> 0
        else -> 1
      }
      is ImageItem -> when (item.owner) {
        ItemOwner.DRIVER -> 2
        else -> 3
      }
      is FileItem -> when (item.owner) {
        ItemOwner.DRIVER -> 4
        else -> 5
      }
      else -> when (item.owner) {
        ItemOwner.DRIVER -> 0
        else -> 1
      }
    }
  }

  override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
    super.onAttachedToRecyclerView(recyclerView)
    this.recyclerView = recyclerView
  }

  /**
   * The dispatch is on holder class rather than view type, and most branches also check the
   * entry's class. An entry that matches no branch leaves the recycled views as they were.
   */
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val item = items[position]
    if (holder is RightMessageHolder) {
      if (item is ImageItem) {
        val binding = holder.binding
        (binding.date as FontableTextView).text =
            DateFormatter.formatCalendar(DateFormats.getTimeFormat(), item.date, null)
        // Driver image bubbles show the delivery state next to the time, while the image holder
        // for other owners shows only the time.
        applyStatusIcon(holder.adapter, binding.date as FontableTextView, item.state)
        (binding.content as AdjustableImageView).setImageBitmap(item.image)
      }
    } else if (holder is StatusMessageHolder) {
      if (item is ImageItem) {
        val binding = holder.binding
        (binding.label as FontableTextView).text =
            DateFormatter.formatCalendar(DateFormats.getTimeFormat(), item.date, null)
        (binding.body as AdjustableImageView).setImageBitmap(item.image)
      }
    } else if (holder is RightAttachmentHolder) {
      val binding = holder.binding
      val date = binding.date as FontableTextView
      val messageText = binding.content as FontableTextView
      date.text = DateFormatter.formatCalendar(DateFormats.getTimeFormat(), item.date, null)
      applyStatusIcon(holder.adapter, date, item.state)

      // Only TextItem and LocationItem are handled here, so any other kind keeps whatever text the
      // recycled view last held.
      when (item) {
        is TextItem -> {
          messageText.text = item.text
          // This clears the start icon that a previous LocationItem may have left on this recycled
          // view.
          messageText.clearStartDrawable()
        }
        is LocationItem -> {
          // Location entries show a fixed string resource with a start icon in place of message
          // text.
          messageText.setText(2131951973)
          messageText.setDrawableStart(2131231270)
        }
      }
    } else if (holder is AttachmentMessageHolder) {
      val binding = holder.binding
      val timeLabel = binding.label as FontableTextView
      val uploadImageLabel = binding.body as FontableTextView
      timeLabel.text =
          DateFormatter.formatCalendar(DateFormats.getTimeFormat(), item.date, null)

      when (item) {
        is TextItem -> {
          val label = item.label
          // A starred entry shows its label when it has one and its text otherwise, so a starred
          // entry with a null label still shows its text.
          if (item.starred && label != null) {
            uploadImageLabel.text = label
          } else {
            uploadImageLabel.text = item.text
          }
          uploadImageLabel.clearStartDrawable()
        }
        is LocationItem -> {
          uploadImageLabel.setText(2131951973)
          uploadImageLabel.setDrawableStart(2131231270)
        }
      }
    } else if (holder is RightFileHolder) {
      if (item is FileItem) {
        val binding = holder.binding
        (binding.date as FontableTextView).text =
            DateFormatter.formatCalendar(DateFormats.getTimeFormat(), item.date, null)
        applyStatusIcon(holder.adapter, binding.date as FontableTextView, item.state)
        bindFileItem(holder.adapter, binding.content as AddBankCardBinding, item.owner, item)
      }
    } else if (holder is LeftMessageHolder && item is FileItem) {
      val binding = holder.binding
      (binding.date as FontableTextView).text =
          DateFormatter.formatCalendar(DateFormats.getTimeFormat(), item.date, null)
      bindFileItem(holder.adapter, binding.content as AddBankCardBinding, item.owner, item)
    }
  }

  /**
   * Each numbered branch matches a value from getItemViewType, and an unknown type is built the
   * same way as type 0.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      0 -> {
        val binding = BubbleBinding.inflateMessage(
            inflater, parent
        )
        RightAttachmentHolder(this, binding)
      }
      1 -> {
        val view = inflater.inflate(2131558511, parent, false)
        // missingId is advanced before each lookup, so if a lookup returns null the exception
        // names the view that was missing rather than the last one tried.
        var missingId = 2131362010
        val container = d_2.x(view, 2131362010) as FrameLayout?
        if (container != null) {
          missingId = 2131363527
          val text = d_2.x(view, 2131363527) as FontableTextView?
          if (text != null) {
            missingId = 2131363530
            val time = d_2.x(view, 2131363530) as FontableTextView?
            if (time != null) {
              val binding = AddBankCardBinding(view as LinearLayout, container, text, time)
              return AttachmentMessageHolder(this, binding)
            }
          }
        }
        // This is thrown when the inflated layout lacks one of the required child views.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
      }
      2 -> {
        val view = inflater.inflate(2131558510, parent, false)
        var missingId = 2131362010
        val container = d_2.x(view, 2131362010) as LinearLayout?
        if (container != null) {
          missingId = 2131363109
          val image = d_2.x(view, 2131363109) as AdjustableImageView?
          if (image != null) {
            missingId = 2131363530
            val date = d_2.x(view, 2131363530) as FontableTextView?
            if (date != null) {
              val binding = BubbleBinding(7, view as LinearLayout, container, image, date)
              return RightMessageHolder(this, binding)
            }
          }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
      }
      3 -> {
        val view = inflater.inflate(2131558509, parent, false)
        var missingId = 2131362010
        val container = d_2.x(view, 2131362010) as LinearLayout?
        if (container != null) {
          missingId = 2131363109
          val image = d_2.x(view, 2131363109) as AdjustableImageView?
          if (image != null) {
            missingId = 2131363530
            val time = d_2.x(view, 2131363530) as FontableTextView?
            if (time != null) {
              val binding = AddBankCardBinding(view as LinearLayout, container, image, time)
              return StatusMessageHolder(this, binding)
            }
          }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
      }
      4 -> {
        val view = inflater.inflate(2131558508, parent, false)
        var missingId = 2131362010
        val container = d_2.x(view, 2131362010) as FrameLayout?
        if (container != null) {
          missingId = 2131362054
          val contentView = d_2.x<View>(view, 2131362054)
          if (contentView != null) {
            // The nested content view gets its own binding before the outer binding is built
            // around it.
            val content = AddBankCardBinding.bind(contentView)
            missingId = 2131363530
            val date = d_2.x(view, 2131363530) as FontableTextView?
            if (date != null) {
              val binding = BubbleBinding(6, view as FrameLayout, container, content, date)
              return RightFileHolder(this, binding)
            }
          }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
      }
      5 -> {
        val view = inflater.inflate(2131558506, parent, false)
        var missingId = 2131362010
        val container = d_2.x(view, 2131362010) as FrameLayout?
        if (container != null) {
          missingId = 2131362054
          val contentView = d_2.x<View>(view, 2131362054)
          if (contentView != null) {
            val content = AddBankCardBinding.bind(contentView)
            missingId = 2131363530
            val date = d_2.x(view, 2131363530) as FontableTextView?
            if (date != null) {
              val binding = BubbleBinding(5, view as LinearLayout, container, content, date)
              return LeftMessageHolder(this, binding)
            }
          }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
      }
      else -> {
        val binding = BubbleBinding.inflateMessage(
            inflater, parent
        )
        RightAttachmentHolder(this, binding)
      }
    }
  }

  companion object {

    @JvmStatic
    fun applyStatusIcon(adapter: ChatAdapter, view: FontableTextView, status: MessageStatus) {
      val tint = adapter.driverStatusTint

      when (status.ordinal) {
        0 -> {
          view.setDrawableStart(2131231263)
          view.setDrawableTint(tint)
        }
        1 -> {
          view.setDrawableStart(2131231379)
          view.setDrawableTint(tint)
        }
        2 -> {
          view.setDrawableStart(2131231194)
          view.setDrawableTint(adapter.readStatusTint)
        }
        else -> throw NoWhenBranchMatchedException()
      }
    }

    @JvmStatic
    fun bindFileItem(
      adapter: ChatAdapter,
      binding: AddBankCardBinding,
      owner: ItemOwner,
      item: FileItem
    ) {
      val fileName = binding.label as FontableTextView
      val fileInfo = binding.body as FontableTextView

      fileName.text = item.fileName

      val isDriver = owner == ItemOwner.DRIVER

      fileName.setTextColor(if (isDriver) adapter.driverTextColor else adapter.otherTextColor)

      val extension = item.extension.uppercase(Locale.ROOT)
      val size = item.size

      // Each step divides by 1024 and stops at the first unit whose value is below 1024. For
      // example, 500 gives "500 B", 1536 gives a Kb value formatted from 1.5, and 2097152 gives
      // 2048 Kb, which moves on to a Mb value from 2. Anything at or above 1024 Mb is shown in Gb
      // with no further limit.
      val sizeText = if (size < 1024) {
        "$size B"
      } else {
        val kBytes = size / 1024f
        if (kBytes < 1024) {
          "${NumberFormatter.formatFloat(1, kBytes, 4)} Kb"
        } else {
          val mBytes = kBytes / 1024f
          if (mBytes < 1024) {
            "${NumberFormatter.formatFloat(1, mBytes, 4)} Mb"
          } else {
            "${NumberFormatter.formatFloat(1, mBytes / 1024f, 4)} Gb"
          }
        }
      }

      // An empty extension is dropped so the joined text has no stray leading space, while
      // sizeText itself is never empty.
      val parts = arrayOf(extension, sizeText).filter { it.isNotEmpty() }

      val info = parts.joinToString(" ")
      if (info.isNotEmpty()) {
        fileInfo.visibility = View.VISIBLE
        fileInfo.text = info
      } else {
        fileInfo.visibility = View.GONE
      }

      fileInfo.setTextColor(if (isDriver) adapter.driverSubTextColor else adapter.otherSubTextColor)

      (binding.container as CircularProgressView).visibility =
          if (item.enabled.not()) View.GONE else View.VISIBLE

      val iconResId = if (item.file == null) {
        2131231188
      } else {
        2131231189
      }

      (binding.root as ImageView).setImageResource(iconResId)
    }
  }

  /**
   * The tapped row is found from its layout params. A detached adapter, NO_POSITION (for example a
   * row being removed) or a position outside items produces no callback.
   */
  fun handleItemClick(view: View) {
    val position = if (recyclerView != null) (view.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition else RecyclerView.NO_POSITION

    if (position != RecyclerView.NO_POSITION) {
      val item = items.getOrNull(position)
      if (item != null) {
        // The callback receives the entry's timestamp, not its position.
        val timestamp = item.timestamp
        onClick.invoke(timestamp)
      }
    }
  }
}
