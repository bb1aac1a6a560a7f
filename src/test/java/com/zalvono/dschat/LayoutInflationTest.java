/*
 * Checks three things against the build output and resources: each generated view-binding class's
 * static inflate(LayoutInflater) runs, each file under src/main/res/layout inflates by its
 * R.layout id, and each ButterKnife $$ViewBinder binds against a layout its target's source names.
 * All three share the themed inflater built in setUp, record each failure with its cause chain,
 * and assert once at the end. Paths are relative to the working directory: target/classes for
 * compiled classes, src/main for sources and layouts.
 */
package com.zalvono.dschat;

import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Every layout of src/main/res/layout inflates under the app's theme, and every view binding and
 * ButterKnife binder finds its views with the ids and classes it names. Failures are collected so
 * one run lists them all.
 */
@RunWith(AppTestRunner.class)
public class LayoutInflationTest {

    private LayoutInflater inflater;

    @Before
    public void setUp() {
        // Wrapping the application in AppTheme lets the theme attributes used in the layouts
        // resolve as they would in the app.
        inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
    }

    @Test
    public void everyBindingInflates() throws Exception {
        File classes = new File("target/classes");
        TreeSet<String> names = new TreeSet<>();
        collect(classes, classes, "Binding.class", names);
        // Requiring more than 100 keeps the test from passing when the scan finds few or no
        // classes.
        assertTrue("no binding classes under " + classes, names.size() > 100);
        List<String> failures = new ArrayList<>();
        for (String name : names) {
            try {
                // The static inflate(LayoutInflater) is called with no target instance; only
                // InvocationTargetException is collected, so a class without that method ends the
                // test at once.
                Class.forName(name).getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            } catch (InvocationTargetException e) {
                failures.add(name + ": " + describe(e.getCause()));
            }
        }
        assertTrue(failures.size() + " bindings fail:\n" + String.join("\n", failures), failures.isEmpty());
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        String[] files = new File("src/main/res/layout").list();
        assertTrue("no layouts", files != null && files.length > 100);
        List<String> failures = new ArrayList<>();
        for (String file : new TreeSet<>(Arrays.asList(files))) {
            // The resource name is the file name up to its first dot, e.g. "item_row.xml" gives
            // "item_row".
            String name = file.substring(0, file.indexOf('.'));
            try {
                Field field = R.layout.class.getField(name);
                // attachToRoot true with a fresh FrameLayout parent gives root layout params a
                // parent and lets layouts with a merge root inflate.
                inflater.inflate(field.getInt(null), new FrameLayout(inflater.getContext()), true);
            } catch (Exception | Error e) {
                failures.add(name + ": " + describe(e));
            }
        }
        assertTrue(failures.size() + " layouts fail:\n" + String.join("\n", failures), failures.isEmpty());
    }

    /**
     * Each ButterKnife binder runs on the layouts its target's source inflates (or, where that
     * source names none, the layouts declaring its first required id); one of them must hold every
     * required view with the class the target's field expects.
     */
    @Test
    public void everyButterKnifeBinderFindsItsViews() throws Exception {
        TreeSet<String> names = new TreeSet<>();
        collect(new File("target/classes"), new File("target/classes"), "$$ViewBinder.class", names);
        assertTrue("no binders", names.size() > 100);
        Object unsafe = unsafe();
        List<String> failures = new ArrayList<>();
        for (String name : names) {
            // E.g. "…Foo$Holder$$ViewBinder" gives the path "…/Foo$Holder$$ViewBinder" and the
            // outer "…/Foo", whose .java and .kt sources are searched.
            String path = name.replace('.', '/');
            String outer = path.contains("$") ? path.substring(0, path.indexOf('$')) : path;
            String binderSource = read(new File("src/main/java/" + path + ".java"));
            // Collects R.layout and android.R.layout references from both sources; a missing file
            // reads as empty.
            Set<String> layouts = matches(read(new File("src/main/java/" + outer + ".java"))
                    + read(new File("src/main/java/" + outer + ".kt")), "((?:android\\.)?R\\.layout\\.\\w+)");
            if (layouts.isEmpty()) {
                // Fallback: takes the first findRequiredView id in the binder's source, and each
                // layout file declaring "@+id/" followed by that id becomes a candidate. With no
                // such call the set stays empty and the binder is reported with no layout found.
                Matcher id = Pattern.compile("findRequiredView\\(source, R\\.id\\.(\\w+)").matcher(binderSource);
                for (String file : id.find() ? new File("src/main/res/layout").list() : new String[0]) {
                    if (read(new File("src/main/res/layout", file)).contains("@+id/" + id.group(1) + "\"")) {
                        layouts.add("R.layout." + file.substring(0, file.indexOf('.')));
                    }
                }
            }
            Class<?> target = concrete(Class.forName(name.substring(0, name.length() - "$$ViewBinder".length())), outer);
            Object binder = Class.forName(name).getConstructor().newInstance();
            Method bind = null;
            for (Method method : binder.getClass().getMethods()) {
                // The three-parameter bind that is not a bridge is the one typed to the target; if
                // none matches, bind stays null and each layout records the resulting exception.
                if (method.getName().equals("bind") && method.getParameterCount() == 3 && !method.isBridge()) bind = method;
            }
            List<String> tried = new ArrayList<>();
            for (String layout : layouts) {
                try {
                    FrameLayout parent = new FrameLayout(inflater.getContext());
                    Class<?> layoutClass = layout.startsWith("android.") ? android.R.layout.class : R.layout.class;
                    inflater.inflate(layoutClass.getField(layout.substring(layout.lastIndexOf('.') + 1)).getInt(null), parent, true);
                    // allocateInstance builds the target without running any constructor, so
                    // classes whose constructors need arguments can still receive bound fields.
                    Object instance = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, target);
                    // Finder.VIEW looks up the views under the parent passed as the source.
                    bind.invoke(binder, ButterKnife.Finder.VIEW, instance, parent);
                    // Null marks success; the break stops trying further layouts.
                    tried = null;
                    break;
                } catch (Exception | Error e) {
                    tried.add(layout + ": " + describe(e));
                }
            }
            if (tried != null) {
                failures.add(name + (tried.isEmpty() ? ": no layout found" : " on " + String.join("; ", tried)));
            }
        }
        assertTrue(failures.size() + " binders fail:\n" + String.join("\n", failures), failures.isEmpty());
    }

    /** An abstract holder is bound through a concrete subclass nested in the same outer class. */
    private static Class<?> concrete(Class<?> target, String outer) throws Exception {
        if (!Modifier.isAbstract(target.getModifiers())) return target;
        File dir = new File("target/classes/" + outer).getParentFile();
        String prefix = outer.substring(outer.lastIndexOf('/') + 1) + "$";
        for (String file : dir.list()) {
            if (file.startsWith(prefix) && file.endsWith(".class")) {
                // Turns "Foo$Holder.class" into "…Foo$Holder", because the substring keeps the "$"
                // and drops ".class". The first concrete subclass in listing order wins, and
                // without one the abstract target is returned.
                Class<?> candidate = Class.forName(outer.replace('/', '.') + file.substring(prefix.length() - 1, file.length() - 6));
                if (target.isAssignableFrom(candidate) && !Modifier.isAbstract(candidate.getModifiers())) return candidate;
            }
        }
        return target;
    }

    private static Object unsafe() throws Exception {
        Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        field.setAccessible(true);
        return field.get(null);
    }

    private static String read(File file) throws Exception {
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    /**
     * A TreeSet sorts and removes duplicates, so candidate layouts are tried alphabetically.
     */
    private static Set<String> matches(String text, String regex) {
        Set<String> found = new TreeSet<>();
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) found.add(matcher.group(1));
        return found;
    }

    private static void collect(File root, File dir, String suffix, TreeSet<String> names) {
        for (File file : dir.listFiles()) {
            String path = root.toURI().relativize(file.toURI()).getPath();
            // Directories recurse. A file qualifies when it lies under com/zalvono/ and ends with
            // the suffix; since && binds tighter than ||, "$"-starting binder suffixes take any
            // such class, while the binding suffix takes only top-level classes in a databinding
            // package.
            if (file.isDirectory()) {
                collect(root, file, suffix, names);
            } else if (path.startsWith("com/zalvono/") && path.endsWith(suffix)
                    && (suffix.startsWith("$") || path.contains("/databinding/") && !path.contains("$"))) {
                names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
            }
        }
    }

    private static String describe(Throwable e) {
        Throwable root = e;
        StringBuilder text = new StringBuilder(e.toString());
        // Appends each cause after " <- " and stops at a cause that refers to itself.
        while (root.getCause() != null && root.getCause() != root) {
            root = root.getCause();
            text.append(" <- ").append(root);
        }
        return text.toString();
    }
}
