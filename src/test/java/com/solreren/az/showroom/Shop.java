package com.solreren.az.showroom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solreren.az.Host;
import com.solreren.az.api.ApiType;
import com.solreren.az.presenter.SignPresenter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the showroom tests share: reading the texts a screen shows, and recording a presenter's view.
 */
final class Shop {

    private Shop() {
    }

    /** Every text shown (visible) under the view. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /**
     * A presenter's view that records every call made on it, as the screen would receive them.
     */
    static class Calls implements InvocationHandler {
        final List<String> names = Collections.synchronizedList(new ArrayList<>());
        final List<Object[]> args = Collections.synchronizedList(new ArrayList<>());

        static <T> T view(Class<T> contract, Calls calls) {
            return contract.cast(Proxy.newProxyInstance(contract.getClassLoader(), new Class<?>[]{contract}, calls));
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] a) {
            if (method.getDeclaringClass() == Object.class) {
                return "equals".equals(method.getName()) ? proxy == a[0]
                        : "hashCode".equals(method.getName()) ? System.identityHashCode(proxy) : "view";
            }
            names.add(method.getName());
            args.add(a == null ? new Object[0] : a);
            Class<?> r = method.getReturnType();
            return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : null;
        }

        /** The arguments of the last call of that name, or null. */
        Object[] last(String name) {
            synchronized (names) {
                for (int i = names.size() - 1; i >= 0; i--) {
                    if (names.get(i).equals(name)) {
                        return args.get(i);
                    }
                }
            }
            return null;
        }

        /** The arguments of the last onSuccess/onFailed for the type; waits for one. */
        Object[] await(ApiType type) {
            Object[][] found = new Object[1][];
            Host.idleUntil(type.name(), () -> (found[0] = lastResult(type)) != null);
            return found[0];
        }

        /** The data of the last onSuccess for the type; fails when it failed instead. */
        Object success(ApiType type) {
            Object[] a = await(type);
            if (a.length != 2) {
                throw new AssertionError(type + " failed: " + java.util.Arrays.toString(a));
            }
            return a[1];
        }

        Object[] lastResult(ApiType type) {
            synchronized (names) {
                for (int i = names.size() - 1; i >= 0; i--) {
                    Object[] a = args.get(i);
                    if ((names.get(i).equals("onSuccess") || names.get(i).equals("onFailed")) && a[0] == type) {
                        return a;
                    }
                }
            }
            return null;
        }

        void clear() {
            names.clear();
            args.clear();
        }
    }
}
