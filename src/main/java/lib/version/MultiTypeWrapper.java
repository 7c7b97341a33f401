/*
 * One class plays many unrelated roles, chosen by the int type. The untyped delegate holds the
 * object that the chosen role works on. The constructors fix type and delegate, and each method
 * casts delegate to the class its role expects. Calling a method meant for another role therefore
 * fails with ClassCastException. Only get and toString branch on type themselves. Every other
 * method assumes the caller picked a wrapper built for it.
 */
package lib.version;

import accessibility.AccessibilityHandler;
import accessibility.NodeInfo;
import accessibility.NodeProviderApi26;
import accessibility.NodeProviderBase;

import app.dialogs.ParagraphAdapter;

import adloading.AdComponent;

import adwiring.AdModule;

import model.Book;

import checks.ParamChecks;

import clocks.WallTime;

import androidx.appcompat.app.AlertDialog;
import compat.CompatCalls;

import connections.PooledConnections;

import conversion.ValueConverter;

import core.NetRoute;
import core.ResponseContent;
import core.TripleHolder;
import core.TypedEntry;

import coroutines.ContinuationHandle;

import di.DependencySource;

import encoding.JsonEncoderContext;
import encoding.JsonEncoderSetup;

import functions.UnaryFunction;

import inputcontent.InputContentApi25;

import provision.ComponentProvider;
import provision.InstanceHolder;

import runtime.UnmatchedCaseException;
import runtime.VoidResult;

import sources.StreamSource;

import store.ClosedState;
import store.CollectorAdapter;
import store.LoadedState;
import store.NotLoaded;
import store.ReadFailure;
import store.StoreContext;
import store.StoreState;
import store.StoreTask;

import streams.StateCell;
import streams.StreamCollector;
import streams.ValueStream;

import supply.ObjectFactory;

import suspension.SuspendState;

import symbols.NullSymbol;

import tasks.TaskScheduler;

import threads.WorkerThreadFactory;

import timers.Uptime;

import viewcompat.ContentPayload;
import viewcompat.ContentPayloadBuilder;
import viewcompat.ContentPayloadImpl;
import viewcompat.ViewSupport;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContentInfo;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import material.SwipeDismissBehavior;
import com.yandex.metrica.impl.interact.CellularNetworkInfo;
import com.yandex.metrica.impl.ob.Ak;
import com.yandex.metrica.impl.ob.Bk;
import com.yandex.metrica.impl.ob.Vj;
import com.yandex.mobile.ads.impl.no;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import ru.melvivo.app.ActivityMain;
import ru.melvivo.app.BookLinearLayoutManager;
import ru.melvivo.app.R;
import ru.melvivo.app.vm.ReaderViewModel;

public class MultiTypeWrapper implements AccessibilityHandler, Bk, ComponentProvider, DependencySource, ObjectFactory,
        ContentPayloadBuilder, ContentPayloadImpl, ValueConverter, Observer, ValueStream, StoreTask {

    // Selects what the delegate holds and which of the methods below apply to it.
    public final int type;
    /**
     * Public and mutable. Its class must match the type, for example a LinkedHashSet for type 7 or
     * a ContentInfo for type 14.
     */
    public Object delegate;

    public static volatile MultiTypeWrapper sCachedInstance;

    /**
     * Stores the given object unchanged as the delegate for any type.
     */
    public MultiTypeWrapper(int type, Object obj) {
        super();
        this.type = type;
        this.delegate = obj;
    }

    /**
     * Leaves delegate null; the boolean argument is ignored.
     */
    public MultiTypeWrapper(int type, boolean unused) {
        super();
        this.type = type;
    }

    /**
     * Creates a default delegate for the listed types. Any other code, for example 3, gets an
     * empty HashSet, which is what snapshotSet and LibraryVersionSet.describe expect.
     */
    public MultiTypeWrapper(int type) {
        super();
        this.type = type;
        switch (type) {
            case 1:
                ParamChecks.checkNotNull(TimeUnit.MINUTES, "timeUnit");
                PooledConnections pooledConnections = new PooledConnections(TaskScheduler.SHARED);
                this.delegate = pooledConnections;
                break;
            case 7:
                this.delegate = new LinkedHashSet<>();
                break;
            case 9:
                this.delegate = new TypedEntry(1);
                break;
            case 10:
                this.delegate = new Rect();
                break;
            case 17:
                // On API 26 and later the newer node provider is used. Both providers receive this
                // wrapper, so their calls come back to findFocus, createNodeInfo and
                // performAction.
                if (Build.VERSION.SDK_INT >= 26) {
                    this.delegate = new NodeProviderApi26(this);
                } else {
                    this.delegate = new NodeProviderBase(this);
                }
                break;
            case 25:
                this.delegate = new AtomicInteger(0);
                break;
            case 27:
                this.delegate = new StateCell(NotLoaded.INSTANCE);
                break;
            default:
                this.delegate = new HashSet<>();
                break;
        }
    }

    @Override
    public void a(Ak ak) {
        Vj vj = ak.b();
        if (vj != null) {
            String networkType = vj.m();
            String operatorName = vj.n();
            Integer operatorId = vj.l();
            Integer countryCode = vj.k();
            Integer cellId = vj.b();
            Integer lac = vj.e();
            Integer signalStrength = vj.p();
            // The values go into a HashMap, so the key order in the output follows hash order, not
            // the order of the put calls.
            HashMap<String, String> map = new HashMap<>();
            map.put("network_type", networkType);
            map.put("operator_name", operatorName);
            // Numeric values are turned into text only when present. Otherwise they stay null and
            // are dropped in the loop below.
            map.put("country_code", countryCode != null ? String.valueOf(countryCode) : null);
            map.put("operator_id", operatorId != null ? String.valueOf(operatorId) : null);
            map.put("cell_id", cellId != null ? String.valueOf(cellId) : null);
            map.put("lac", lac != null ? String.valueOf(lac) : null);
            map.put("signal_strength", signalStrength != null ? String.valueOf(signalStrength) : null);
            StringBuilder builder = new StringBuilder();
            String separator = "";
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String value = entry.getValue();
                // Null and empty values are skipped. The separator starts empty and becomes "&"
                // only after the first written pair. With only network_type "LTE" and cell_id 42
                // present, the result is those two pairs joined by one "&", such as
                // network_type=LTE&cell_id=42.
                if (!TextUtils.isEmpty(value)) {
                    builder.append(separator);
                    builder.append(entry.getKey());
                    builder.append("=");
                    builder.append(value);
                    separator = "&";
                }
            }
            ((CellularNetworkInfo) delegate).a = builder.toString();
        }
    }

    @Override
    public ContentPayload build() {
        return new ContentPayload(new MultiTypeWrapper(((ContentInfo.Builder)this.delegate).build()));
    }

    @Override
    public boolean perform(View view) {
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior)this.delegate;
        boolean canSwipe = swipeDismissBehavior.canSwipeDismissView(view);
        int isRtl = 0;
        if (canSwipe) {
            WeakHashMap weakHashMap = ViewSupport.viewRegistry;
            // Layout direction 1 is right-to-left.
            if (view.getLayoutDirection() == 1) {
                isRtl = 1;
            }
            int direction = swipeDismissBehavior.d;
            // Moves left when direction is 0 in right-to-left layout or 1 in left-to-right layout,
            // and right otherwise. For example, a 300-pixel view with direction 0 in left-to-right
            // layout moves by +300.
            view.offsetLeftAndRight(direction == 0 && isRtl != 0 || direction == 1 && isRtl == 0 ? -view.getWidth() : view.getWidth());
            view.setAlpha(0.0f);
            return true;
        }
        return false;
    }

    @Override
    public ClipData getClip() {
        // The getters below require a ContentInfo delegate, as set by the type-14 constructor.
        return ((ContentInfo)this.delegate).getClip();
    }

    @Override
    public int getSource() {
        return ((ContentInfo)this.delegate).getSource();
    }

    @Override
    public ContentInfo getWrappedInfo() {
        return (ContentInfo) this.delegate;
    }

    @Override
    public int getFlags() {
        return ((ContentInfo)this.delegate).getFlags();
    }

    public NodeInfo findFocus(int virtualViewId) {
        // Reports no virtual nodes; the node providers get null for every id.
        return null;
    }

    public NodeInfo createNodeInfo(int virtualViewId) {
        return null;
    }

    public String encode(Object obj) {
        // Uses the setup's object encoders, value encoders, fallback and null-value flag to write
        // obj as JSON. It then closes any open nesting and flushes before the text is read.
        StringWriter writer = new StringWriter();
        try {
            JsonEncoderSetup setup = (JsonEncoderSetup) delegate;
            JsonEncoderContext context = new JsonEncoderContext(writer, setup.objectEncoders, setup.valueEncoders, setup.fallbackEncoder, setup.ignoreNullValues);
            context.add(obj);
            context.closeNesting();
            context.jsonWriter.flush();
        } catch (IOException e) {
            // Whatever was written before the failure is returned.
        }
        return writer.toString();
    }

    public StoreState readState() {
        // The cell stores NullSymbol.VALUE in place of null, so the read maps it back to null.
        StateCell cell = (StateCell) delegate;
        Object result = StateCell.STATE.get(cell);
        return (StoreState) (result == NullSymbol.VALUE ? null : result);
    }

    /**
     * Merges newState into the cell. A NotLoaded or ReadFailure state is replaced outright. A
     * LoadedState is replaced only by a strictly higher version: stored 3 with new 5 gives 5, and
     * stored 3 with new 3 stays 3. A ClosedState is kept. Any other state throws
     * UnmatchedCaseException.
     */
    public void updateState(StoreState newState) {
        ParamChecks.checkNotNull(newState, "newState");
        StateCell cell = (StateCell)this.delegate;
        Object oldState;
        Object update;
        // Retries until the state is swapped without interference.
        do {
            oldState = StateCell.STATE.get(cell);
            // NullSymbol.VALUE is the value to store if the merge result is null.
            update = NullSymbol.VALUE;
            if (oldState == update) {
                oldState = null;
            }
            StoreState current = (StoreState) oldState;
            if (current instanceof ReadFailure ? false : !ParamChecks.same(current, NotLoaded.INSTANCE)) {
                if (!(current instanceof LoadedState)) {
                    if (!(current instanceof ClosedState)) {
                        throw new UnmatchedCaseException();
                    }
                } else if (newState.version > current.version) {
                    current = newState;
                }
            } else {
                current = newState;
            }
            // Restores the sentinel, so the compare-and-set checks against the object actually
            // stored in the cell.
            if (oldState == null) {
                oldState = update;
            }
            if (current != null) {
                update = current;
            }
        } while (!cell.compareAndSet(oldState, update));
    }

    @Override
    public Object collect(StreamCollector collector, ContinuationHandle continuation) {
        // Forwards to the source through an adapter. The suspension marker is passed back
        // unchanged so the caller can suspend, and any other result becomes VoidResult.
        Object result = ((StreamSource)this.delegate).collect(new CollectorAdapter(0, collector), continuation);
        if (result == SuspendState.COROUTINE_SUSPENDED) {
            return result;
        }
        return VoidResult.INSTANCE;
    }

    public boolean performAction(int virtualViewId, int action, Bundle arg) {
        // Handles no accessibility action for any virtual view.
        return false;
    }

    @Override
    public void setFlags(int flags) {
        // The three setters require a ContentInfo.Builder delegate, as created by the type-13
        // constructor.
        CompatCalls.setFlags((ContentInfo.Builder)this.delegate, flags);
    }

    @Override
    public void setExtras(Bundle arg) {
        CompatCalls.setExtras((ContentInfo.Builder)this.delegate, arg);
    }

    @Override
    public void setLinkUri(Uri arg) {
        CompatCalls.setLinkUri((ContentInfo.Builder)this.delegate, arg);
    }


    @Override
    public void onChanged(Object obj) {
        Map map = (Map)obj;
        ActivityMain activityMain = (ActivityMain)delegate;
        int mode = ActivityMain.INITIAL_MODE;
        int action = -1;
        if (map != null) {
            Integer num = (Integer)map.get("action");
            if (num != null) {
                action = num.intValue();
            }
        }
        if (action != 1) {
            if (action != 2) {
                if (action == 1000) {
                    activityMain.onActionRequested();
                } else if (action != 1100) {
                    if (action == 1300) {
                        Intent intent = new Intent(activityMain, ActivityMain.class);
                        activityMain.startActivity(intent);
                        activityMain.finish();
                    }
                } else {
                    // Captures the first visible line and its top offset before the new adapter
                    // resets the list. They are applied after the adapter is set.
                    int[] book = new int[2];
                    ReaderViewModel readerViewModel = activityMain.viewModel;
                    Book bookState = readerViewModel.selectedBook;
                    String title = bookState.title;
                    ArrayList arrayList = readerViewModel.selectedBookLines;
                    book[0] = (int) bookState.firstVisible;
                    book[1] = (int) bookState.firstVisibleTop;
                    // A title of "###" means no book is selected, so a fixed string resource is
                    // shown in its place.
                    if (title == "###") {
                        ((TextView) activityMain.views.tvTitle).setText(R.string.book_not_selected);
                    } else {
                        ((TextView) activityMain.views.tvTitle).setText(title);
                    }
                    // Only the first "###" line is replaced, because indexOf finds one match.
                    if (arrayList != null && arrayList.contains("###")) {
                        arrayList.set(arrayList.indexOf("###"), activityMain.getString(R.string.error_file_reading));
                    }
                    ParagraphAdapter paragraphAdapter = new ParagraphAdapter();
                    paragraphAdapter.paragraphs = arrayList;
                    // A null list gives an adapter with zero items.
                    paragraphAdapter.itemCount = arrayList == null ? 0 : arrayList.size();
                    paragraphAdapter.owner = activityMain;
                    paragraphAdapter.clickListener = activityMain;
                    activityMain.adapter = paragraphAdapter;
                    ((RecyclerView) activityMain.views.recyclerView).setAdapter(paragraphAdapter);
                    BookLinearLayoutManager bookLinearLayoutManager = (BookLinearLayoutManager) ((RecyclerView) activityMain.views.recyclerView).getLayoutManager();
                    // Runs only when a layout manager is attached. The list is scrolled to the stored
                    // position and offset.
                    if (bookLinearLayoutManager != null) {
                        bookLinearLayoutManager.scrollToPositionWithOffset(book[0], book[1]);
                    }
                    ((ProgressBar) activityMain.views.progressBar).setProgress((int) activityMain.viewModel.selectedBook.progress);
                }
            } else {
                String message = (String) map.get("msg");
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activityMain);
                alertBuilder.setTitle(R.string.attention);
                alertBuilder.setMessage(message);
                alertBuilder.setPositiveButton("OK", null);
                alertBuilder.create().show();
            }
        } else {
            activityMain.showToast((String) map.get("msg"));
        }
    }

    @Override
    public Object get() {
        switch (type) {
            case 5:
                Context context = (Context)((InstanceHolder)this.delegate).instance;
                WallTime wallTime = new WallTime(5);
                Uptime uptime = new Uptime(5);
                return new TripleHolder(context, wallTime, uptime, 3);
            default:
                no adImpl = ((AdModule)this.delegate).config.adImpl;
                return new AdComponent(adImpl);
        }
    }

    /**
     * Synchronized on this wrapper. It needs a LinkedHashSet delegate, as built for type 7.
     */
    public synchronized void forgetRoute(NetRoute route) {
        ParamChecks.checkNotNull(route, "route");
        ((LinkedHashSet)this.delegate).remove(route);
    }

    public Set snapshotSet() {
        // The lock is held only while the unmodifiable view is created. The view still shows later
        // changes to the set.
        synchronized ((HashSet)delegate) {
            return Collections.unmodifiableSet((HashSet)delegate);
        }
    }

    @Override
    public Object execute(StoreContext storeContext) {
        // Passes the context to the wrapped function and returns its result as is.
        return ((UnaryFunction)this.delegate).invoke(storeContext);
    }

    @Override
    public Object convert(Object obj) {
        ResponseContent content = (ResponseContent)obj;
        // A null result from the wrapped converter becomes an empty Optional.
        return Optional.ofNullable(((ValueConverter)this.delegate).convert(content));
    }

    @Override
    public String toString() {
        switch (type) {
            case 14:
                // Type 14 prints the wrapped ContentInfo inside ContentInfoCompat{...}.
                return "ContentInfoCompat{" + ((ContentInfo) delegate) + "}";
            case 24:
                // Type 24 prints the entries sorted by key as key_value pairs separated by spaces,
                // with a null value shown as 0. For example, {b=2, a=null} prints "a_0 b_2". trim
                // drops the trailing space.
                HashMap hashMap = (HashMap) this.delegate;
                ArrayList arrayList = new ArrayList<>(hashMap.keySet());
                Collections.sort(arrayList);
                StringBuilder sb = new StringBuilder();
                int size = arrayList.size();
                int index = 0;
                while (index < size) {
                    Object item = arrayList.get(index);
                    index++;
                    String str = (String) item;
                    Long l = (Long) hashMap.get(str);
                    if (l == null) {
                        l = 0L;
                    }
                    sb.append(str);
                    sb.append("_");
                    sb.append(l);
                    sb.append(" ");
                }
                return sb.toString().trim();
            default:
                return super.toString();
        }
    }




    public MultiTypeWrapper(WorkerThreadFactory handler) {
        super();
        this.type = 6;
        // No core threads, no thread limit, and idle threads end after 60 seconds. The
        // SynchronousQueue holds no tasks, so a task that finds no idle thread starts a new one.
        this.delegate = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), handler);
    }

    public MultiTypeWrapper(ContentInfo instance) {
        super();
        this.type = 14;
        this.delegate = instance;
        // getClass throws NullPointerException for a null instance, so a null ContentInfo is
        // rejected here.
        instance.getClass();
    }

    public MultiTypeWrapper(Context context, GestureDetector.SimpleOnGestureListener listener, Handler handler) {
        super();
        this.type = 15;
        this.delegate = new GestureDetector(context, listener, handler);
    }

    public MultiTypeWrapper(ClipData data, int source) {
        super();
        this.type = 13;
        // Delegate is a platform ContentInfo.Builder used by the type-13 setters and build.
        this.delegate = CompatCalls.newContentBuilder(data, source);
    }

    public MultiTypeWrapper(Uri arg0, ClipDescription description, Uri arg2) {
        super();
        this.type = 20;

        // From API 25 the platform-backed input content is used. Earlier versions keep the three
        // values in a TripleHolder.
        if (Build.VERSION.SDK_INT >= 25) {
            this.delegate = new InputContentApi25(arg0, description, arg2);
        } else {
            this.delegate = new TripleHolder(arg0, description, arg2, 12);
        }
    }
}
