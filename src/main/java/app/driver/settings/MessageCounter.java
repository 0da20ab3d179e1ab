package app.driver.settings;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import app.observe.ListenerHub;
import app.run.TaggedRunnable;
import app.settings.AppSettings;
import app.settings.DatabaseHolder;
import storage.MessagesDao;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Process-wide counters held in statics, seeded at class load from MessagesDao, the database and
 * Prefs.
 */
public final class MessageCounter extends ListenerHub {
    public static int unreadNotices;
    public static int unreadGroupMessages;
    public static int unreadAlerts;
    public static int unreadInvites;
    public static int unreadOffers;
    public static int notPassedInterviews;
    public static final MessageCounter INSTANCE = new MessageCounter();
    /** The same counter under the name most callers use. */
    public static final MessageCounter instance = INSTANCE;
    /**
     * Static initialisers run in text order, so INSTANCE exists before these counts are loaded.
     */
    public static long unreadMessages = MessagesDao.unreadCount();
    public static long unreadSupportMessages;
    public static int savedCount;

    static {
        // If the database is null or the query throws, the unread support count starts at 0. The
        // error goes to DatabaseHolder.logError.
        long l = 0L;
        try {
            SQLiteDatabase database = DatabaseHolder.openDatabase();
            if (database != null) {
                l = DatabaseUtils.queryNumEntries(database, "table_support_messages", "read = 0");
            }
        } catch (Exception e) {
            DatabaseHolder.logError(e);
        }
        unreadSupportMessages = l;
        savedCount = AppSettings.INSTANCE.getLogistUnreadPref().getInt(0);
    }

    public final void notifyChanged(List list) {
        // Empty lists, or no listeners, post nothing. Otherwise the list is posted to the main
        // looper, so callers may be on any thread.
        if (!list.isEmpty() && hasListeners()) {
            new Handler(Looper.getMainLooper()).post(new TaggedRunnable(list, 16));
        }
    }

    public final void register(Object listener) {
        addListener(listener);
    }

    public final void unregister(Object listener) {
        removeListener(listener);
    }

    public final void setUnreadMessages(long j) {
        // Only a real change updates the value and posts, so setting the same count twice sends
        // one event.
        if (unreadMessages != j) {
            unreadMessages = j;
            notifyChanged(CollectionsKt.listOf(InterviewReason.NOT_READED_MESS));
        }
    }

    public final void setUnreadSupportMessages(long j) {
        if (unreadSupportMessages != j) {
            unreadSupportMessages = j;
            notifyChanged(CollectionsKt.listOf(InterviewReason.NOT_READED_SUPPORT_MESS));
        }
    }
}
