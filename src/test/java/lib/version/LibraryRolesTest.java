/*
 * Checks under Robolectric the roles that MultiTypeWrapper takes according to the int passed to
 * its constructor, plus its ClipData-and-source form, together with LibraryVersion, a reflected
 * Throwable method and several list, scroll and click listener classes. Each test builds its
 * object directly, feeds it small inputs and asserts exact outputs, so the expected strings and
 * numbers below are the behaviour a change has to keep. The shared activity supplies the Context
 * and, for the RecyclerView tests, the content view.
 */
package lib.version;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ContentInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.O_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.m_2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.s_2;
import com.yandex.metrica.impl.interact.CellularNetworkInfo;
import com.yandex.metrica.impl.ob.Ak;
import com.yandex.metrica.impl.ob.Vj;

import java.time.Duration;
import java.util.*;

import app.dialogs.BookItemClickListener;
import app.dialogs.BookScrollListener;
import app.dialogs.BookSmoothScroller;
import core.ResponseContent;
import core.TripleHolder;
import encoding.JsonEncoderSetup;
import functions.UnaryFunction;
import model.Book;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import provision.InstanceHolder;
import runtime.UnmatchedCaseException;
import runtime.VoidResult;
import store.*;
import streams.StateCell;
import streams.StreamCollector;
import suspension.SuspendState;
import support.reflect.ThrowableHelper;
import ui.expand.ExpandPreDrawListener;
import viewcompat.ContentPayloadImpl;

@RunWith(RobolectricTestRunner.class)
public class LibraryRolesTest {
    /**
     * One activity per test instance; list() replaces its content view, so each RecyclerView test
     * lays out a fresh list.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void versionsAndCounts() {
        // Equality and hash code depend on name and version together, and a null version is
        // rejected with NullPointerException.
        LibraryVersion a1 = new LibraryVersion("a", "1");
        assertEquals(a1, new LibraryVersion("a", "1"));
        assertEquals(a1.hashCode(), new LibraryVersion("a", "1").hashCode());
        assertNotEquals(a1, new LibraryVersion("a", "2"));
        assertEquals("LibraryVersion{libraryName=a, version=1}", a1.toString());
        assertThrows(NullPointerException.class, () -> new LibraryVersion("a", null));
        // Code 0 gives a wrapper whose delegate is a Set; the version set keeps that wrapper and
        // describe reads it on every call, so a version added later still shows up.
        MultiTypeWrapper extra = new MultiTypeWrapper(0);
        LibraryVersionSet set = new LibraryVersionSet(new LinkedHashSet<>(Arrays.asList(a1, new LibraryVersion("b", "2"))), extra);
        // describe joins name/version pairs with spaces.
        assertEquals("a/1 b/2", set.describe());
        ((Set) extra.delegate).add(new LibraryVersion("c", "3"));
        assertEquals("a/1 b/2 c/3", set.describe());
        HashMap<String, Long> counts = new HashMap<>();
        counts.put("b", 2L);
        // A null count prints as 0, giving a_0.
        counts.put("a", null);
        assertEquals("a_0 b_2", new MultiTypeWrapper(24, counts).toString());
        // Code 7 also holds a Set, and forgetRoute removes the given route from it.
        MultiTypeWrapper routes = new MultiTypeWrapper(7);
        core.NetRoute route = new core.NetRoute();
        ((Set) routes.delegate).add(route);
        routes.forgetRoute(route);
        assertTrue(((Set) routes.delegate).isEmpty());
    }

    @Test
    public void encodeWritesJson() {
        Map<Class<?>, UnaryFunction> objects = new HashMap<>();
        // objects maps a class to a function that yields the map written as a JSON object; values
        // maps a class to a function that yields a plain value.
        objects.put(Book.class, b -> Collections.singletonMap("title", ((Book) b).title));
        Map<Class<?>, UnaryFunction> values = new HashMap<>();
        values.put(Character.class, c -> "char " + c);
        // Code 4 wraps the encoder setup; the third function handles any type found in neither
        // map, here by calling toString.
        MultiTypeWrapper encoder = new MultiTypeWrapper(4, new JsonEncoderSetup(objects, values, o -> o.toString(), true));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("s", "x\"y");
        data.put("n", 1.5);
        data.put("t", true);
        // A null map entry is left out of the output, while a null inside a list is written as
        // null.
        data.put("gone", null);
        data.put("list", Arrays.asList(1, null, 'z'));
        data.put("book", new Book("T", "t.txt", 1));
        data.put("other", new StringBuilder("sb"));
        // The expected text shows the quote in x"y escaped, 1.5 and true unquoted, "gone" left
        // out, 'z' turned into "char z" by values, the Book written through objects, and the
        // StringBuilder written by the fallback as "sb".
        assertEquals("{\"s\":\"x\\\"y\",\"n\":1.5,\"t\":true,\"list\":[1,null,\"char z\"],\"book\":{\"title\":\"T\"},\"other\":\"sb\"}",
                encoder.encode(data));
    }

    @Test
    public void stateRules() {
        // Code 27 is a state store, and it starts as NotLoaded.
        MultiTypeWrapper store = new MultiTypeWrapper(27);
        assertSame(NotLoaded.INSTANCE, store.readState());
        ReadFailure failure = new ReadFailure();
        // A failure replaces NotLoaded.
        store.updateState(failure);
        assertSame(failure, store.readState());
        LoadedState v3 = new LoadedState(3);
        store.updateState(v3);
        // A second LoadedState with the same version does not replace the first, so readState
        // still returns the v3 instance; version 4 does replace it.
        store.updateState(new LoadedState(3));
        assertSame(v3, store.readState());
        LoadedState v4 = new LoadedState(4);
        store.updateState(v4);
        assertSame(v4, store.readState());
        ClosedState closed = new ClosedState();
        MultiTypeWrapper closing = new MultiTypeWrapper(27);
        closing.updateState(closed);
        // Once the store is closed, a later LoadedState is ignored.
        closing.updateState(new LoadedState(9));
        assertSame(closed, closing.readState());
        // A StateCell holding null reads as null, and updating it matches no case and throws
        // UnmatchedCaseException.
        MultiTypeWrapper empty = new MultiTypeWrapper(27, new StateCell(null));
        assertNull(empty.readState());
        assertThrows(UnmatchedCaseException.class, () -> empty.updateState(v4));
    }

    @Test
    public void convertAndCollect() {
        ResponseContent body = new ResponseContent() {};
        // Code 8 wraps a converter: a null result becomes Optional.empty, and any other result is
        // wrapped.
        assertEquals(Optional.empty(), new MultiTypeWrapper(8, (conversion.ValueConverter) v -> null).convert(body));
        assertEquals(Optional.of("x"), new MultiTypeWrapper(8, (conversion.ValueConverter) v -> v == body ? "x" : null).convert(body));
        List<Object> got = new ArrayList<>();
        // The collector records each emitted value, and the source emits "a" once; collect on code
        // 12 reports the finished run as VoidResult.INSTANCE.
        StreamCollector collector = (value, continuation) -> got.add(value);
        sources.StreamSource source = (c, continuation) -> c.emit("a", continuation);
        assertSame(VoidResult.INSTANCE, new MultiTypeWrapper(12, source).collect(collector, null));
        assertEquals(Arrays.asList("a"), got);
        // When the source returns COROUTINE_SUSPENDED, collect returns that same marker.
        sources.StreamSource suspending = (c, continuation) -> SuspendState.COROUTINE_SUSPENDED;
        assertSame(SuspendState.COROUTINE_SUSPENDED, new MultiTypeWrapper(12, suspending).collect(collector, null));
    }

    @Test
    public void contentInfoRoles() {
        ClipData clip = ClipData.newPlainText("label", "text");
        // In this form the wrapper is the content builder: clip and source are given here, flags,
        // extras and link URI through the setters, and build comes last.
        MultiTypeWrapper builder = new MultiTypeWrapper(clip, ContentInfo.SOURCE_CLIPBOARD);
        Bundle extras = new Bundle();
        extras.putString("k", "v");
        builder.setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT);
        builder.setExtras(extras);
        builder.setLinkUri(Uri.parse("http://localhost/a"));
        // build returns a ContentPayload whose impl wraps a platform ContentInfo carrying all five
        // values.
        ContentPayloadImpl info = builder.build().impl;
        assertSame(clip, info.getClip());
        assertEquals(ContentInfo.SOURCE_CLIPBOARD, info.getSource());
        assertEquals(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT, info.getFlags());
        assertEquals("v", info.getWrappedInfo().getExtras().getString("k"));
        assertEquals("http://localhost/a", info.getWrappedInfo().getLinkUri().toString());
        // toString puts the platform ContentInfo text inside ContentInfoCompat{...}.
        assertTrue(info.toString().startsWith("ContentInfoCompat{ContentInfo{"));
    }

    @Test
    public void swipeNetworkAndProviders() {
        material.SwipeDismissBehavior behavior = new material.SwipeDismissBehavior();
        // Direction 1, on a view laid out 100 px wide from 0 to 100.
        behavior.setSwipeDirection(1);
        View view = new View(activity);
        view.layout(0, 0, 100, 50);
        // Code 16 performs the dismiss: the view ends one full width to the left, with left at
        // -100, and fully transparent.
        assertTrue(new MultiTypeWrapper(16, behavior).perform(view));
        assertEquals(-100, view.getLeft());
        assertEquals(0f, view.getAlpha(), 0f);
        CellularNetworkInfo network = new CellularNetworkInfo();
        MultiTypeWrapper listener = new MultiTypeWrapper(3, network);
        // Only network type, country code and lac get a pair; the fields given as an empty string
        // or null add none, so three pairs joined by & come out, compared as a set because their
        // order is not fixed.
        listener.a(new Ak(new Vj("LTE", "", null, 250, null, 12, null)));
        assertEquals(new HashSet<>(Arrays.asList("network_type=LTE", "country_code=250", "lac=12")),
                new HashSet<>(Arrays.asList(network.a.split("&"))));
        // An update with no data still leaves three pairs in the string.
        listener.a(new Ak(null));
        assertEquals(3, network.a.split("&").length);
        // Code 5 over an activity holder yields a TripleHolder with the activity as first and tag
        // 3.
        TripleHolder clocks = (TripleHolder) new MultiTypeWrapper(5, new InstanceHolder(activity)).get();
        assertSame(activity, clocks.first);
        assertEquals(3, clocks.tag);
        com.yandex.mobile.ads.impl.no impl = new com.yandex.mobile.ads.impl.no();
        adwiring.AdModule module = new adwiring.AdModule(new adwiring.AdModule.Config(impl));
        // Code 2 yields an ad component holding the same implementation object that was passed
        // into the module's config.
        assertSame(impl, ((adloading.AdComponent) new MultiTypeWrapper(2, module).get()).adImpl);
    }

    @Test
    public void addSuppressedMethodIsThrowables() throws Exception {
        // The helper keeps the reflected Throwable.addSuppressed(Throwable) method.
        assertEquals(Throwable.class.getMethod("addSuppressed", Throwable.class), ThrowableHelper.addSuppressedMethod);
    }

    @Test
    public void expandListenerRemovesItselfAndChecksState() {
        List<Boolean> calls = new ArrayList<>();
        // The stub records every expanded value it is told about and returns true.
        material.ExpandableBehavior behavior = new material.ExpandableBehavior() {
            @Override
            public boolean layoutDependsOn(androidx.coordinatorlayout.widget.CoordinatorLayout p, View c, View d) {
                return false;
            }

            @Override
            public boolean onExpandedStateChange(View dependency, View child, boolean expanded, boolean animated) {
                return calls.add(expanded);
            }
        };
        FloatingActionButton fab = new FloatingActionButton(activity);
        // The fab is expanded, so every state-change call should report true.
        fab.setExpanded(true);
        View anchor = new View(activity);
        behavior.a = 1;
        // Two listeners on the same anchor, one for state 1 and one for state 2, after the
        // behavior's field a is set to 1.
        anchor.getViewTreeObserver().addOnPreDrawListener(new ExpandPreDrawListener(behavior, anchor, 1, fab));
        anchor.getViewTreeObserver().addOnPreDrawListener(new ExpandPreDrawListener(behavior, anchor, 2, fab));
        anchor.getViewTreeObserver().dispatchOnPreDraw();
        // Two dispatches still give exactly one call with true: only one listener reports, and
        // neither reports again on the second dispatch.
        anchor.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(Arrays.asList(true), calls);
    }

    /**
     * Builds a list of the given number of rows, each 100 px tall, in a 400 by 1000 px content
     * view, so ten rows fill the screen; idling lets the first layout run.
     */
    private RecyclerView list(int rows) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {};
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemCount() {
                return rows;
            }
        });
        activity.setContentView(recyclerView, new FrameLayout.LayoutParams(400, 1000));
        shadowOf(Looper.getMainLooper()).idle();
        return recyclerView;
    }

    @Test
    public void fastScrollerFollowsScrolling() {
        RecyclerView recyclerView = list(40);
        // 40 rows of 100 px make 4000 px of content in a 1000 px view, so 3000 px of scroll range,
        // of which the test scrolls 500.
        m_2 scroller = new m_2(recyclerView, 10);
        recyclerView.addOnScrollListener(new BookScrollListener(1, scroller));
        // Draws the list once onto a bitmap of its own size before it scrolls.
        recyclerView.draw(new Canvas(Bitmap.createBitmap(400, 1000, Bitmap.Config.ARGB_8888)));
        recyclerView.scrollBy(0, 500);
        assertTrue(scroller.t);
        assertFalse(scroller.u);
        assertEquals(1, scroller.v);
        assertEquals(250, scroller.k);
        assertEquals(250, scroller.l);
    }

    @Test
    public void snapScrollerCentresTarget() {
        RecyclerView recyclerView = list(40);
        // Not attached, so only the scroller's own snap centres the row.
        BookSmoothScroller scroller = new BookSmoothScroller(new LinearSnapHelper(), activity, 1);
        scroller.setTargetPosition(20);
        recyclerView.getLayoutManager().startSmoothScroll(scroller);
        // Five seconds of looper time let the smooth scroll and its final snap finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View target = recyclerView.getLayoutManager().findViewByPosition(20);
        // Centring a 100 px row in the 1000 px list puts its top at 500 - 50 = 450.
        assertEquals(450, target.getTop());
    }

    @Test
    public void popupClickKinds() {
        List<String> clicks = new ArrayList<>();
        // Records parent, position and id; a null parent prints as "null".
        AdapterView.OnItemClickListener record = (parent, view, position, id) -> clicks.add(parent + " " + position + " " + id);
        ListView owner = new ListView(activity);
        ArrayAdapter<String> items = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c"));
        owner.setAdapter(items);
        owner.setOnItemClickListener(record);
        // The dropdown shares the adapter and is built with owner, and owner's click listener is
        // the one that receives the click.
        O_2 dropdown = new O_2(activity, owner);
        dropdown.setAdapter(items);
        // Kind 2 forwards to owner's listener, and the id arrives as 2, the ArrayAdapter's id for
        // position 2, not the 99 passed in.
        new BookItemClickListener(2, dropdown).onItemClick(null, null, 2, 99);
        assertEquals(Arrays.asList(owner + " 2 2"), clicks);
        clicks.clear();
        s_2 field = new s_2(activity);
        field.setAdapter(items);
        field.setOnItemClickListener(record);
        // Kind 3 at position 1 puts item "b" into the field's text and calls the field's listener
        // with a null parent, position 1 and the passed id 7.
        new BookItemClickListener(3, field).onItemClick(null, owner, 1, 7);
        assertEquals("b", field.getText().toString());
        // Position -1 clears the text, and the listener sees id Long.MIN_VALUE, the platform's
        // invalid row id, instead of 7.
        new BookItemClickListener(3, field).onItemClick(null, null, -1, 7);
        assertEquals("", field.getText().toString());
        assertEquals(Arrays.asList("null 1 7", "null -1 " + Long.MIN_VALUE), clicks);
    }
}
