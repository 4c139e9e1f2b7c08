// Stand-in for the console host: writes objects as nested XML (one element per class level, one
// per non-null field, a class="L<name>" attribute on each) and reads them back by reflection; a
// field's element may also give a map (<entry key>), a list (<item>) or an object by its properties.
package com.ibm.hwmca.base.pa.ar;

import com.ibm.hwmca.fw.XMLEncodeable;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.StringTokenizer;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XMLHelper {

    private static String simpleName(Class c) {
        String n = c.getName();
        return n.substring(n.lastIndexOf('.') + 1);
    }

    private static String escape(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            default: sb.append(ch);
            }
        }
        return sb.toString();
    }

    /** Opening element of one class level. */
    public static String createTag(Class c) {
        return "<" + simpleName(c) + " class=\"L" + c.getName() + "\">\n";
    }

    /** Opening element of one field. */
    public static String createTag(Class type, String name) {
        return "<" + name + " class=\"L" + type.getName() + "\">";
    }

    /** Turns quote entities left in a value back into quotes. */
    public static String unconvertQuote(String s) {
        if (s == null) {
            return null;
        }
        return s.replaceAll("&quot;", "\"");
    }

    /**
     * Writes the object as class c: an object with its own toXML(StringBuffer, Class, Object)
     * writes itself; any other is written field by field, class level by class level.
     */
    public static void outToXML(Object o, StringBuffer sb, Class c) {
        try {
            Method m = o.getClass().getMethod("toXML", new Class[] {StringBuffer.class, Class.class, Object.class});
            m.invoke(o, new Object[] {sb, c, o});
            return;
        } catch (NoSuchMethodException e) {
            // written below
        } catch (Exception e) {
            System.err.println("XMLHelper: " + e);
            return;
        }
        sb.append(createTag(c));
        Field[] fields = c.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            int mod = fields[i].getModifiers();
            if (Modifier.isFinal(mod) || Modifier.isStatic(mod) || Modifier.isTransient(mod)) {
                continue;
            }
            try {
                fields[i].setAccessible(true);
                Object v = fields[i].get(o);
                if (v == null) {
                    continue;
                }
                sb.append(createTag(fields[i].getType(), fields[i].getName()));
                if (v instanceof XMLEncodeable) {
                    ((XMLEncodeable) v).toXML(sb);
                } else if (v.getClass().isArray()) {
                    for (int k = 0; k < Array.getLength(v); k++) {
                        sb.append(k > 0 ? "," : "").append(escape(String.valueOf(Array.get(v, k))));
                    }
                } else if (v instanceof Date) {
                    sb.append(((Date) v).getTime());
                } else {
                    sb.append(escape(v.toString()));
                }
                sb.append("</").append(fields[i].getName()).append(">\n");
            } catch (Exception e) {
                System.err.println("XMLHelper: field " + fields[i].getName() + ": " + e);
            }
        }
        Class sup = c.getSuperclass();
        if (sup != null && sup != Object.class) {
            outToXML(o, sb, sup);
        }
        sb.append("</").append(simpleName(c)).append(">\n");
    }

    public static String getAttributeValue(Node node, String name) {
        if (!(node instanceof Element)) {
            return null;
        }
        Element e = (Element) node;
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    /** The first child element with the name, or null. */
    public static Node getWorkSection(Node parent, String name) {
        if (parent == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(name)) {
                return n;
            }
        }
        return null;
    }

    private static Object convert(Class t, String text) throws Exception {
        if (t == String.class) return text;
        if (t == int.class || t == Integer.class) return Integer.valueOf(text.trim());
        if (t == long.class || t == Long.class) return Long.valueOf(text.trim());
        if (t == short.class || t == Short.class) return Short.valueOf(text.trim());
        if (t == byte.class || t == Byte.class) return Byte.valueOf(text.trim());
        if (t == boolean.class || t == Boolean.class) return Boolean.valueOf(text.trim());
        if (t == double.class || t == Double.class) return Double.valueOf(text.trim());
        if (t == float.class || t == Float.class) return Float.valueOf(text.trim());
        if (t == char.class || t == Character.class) return Character.valueOf(text.length() > 0 ? text.charAt(0) : ' ');
        if (t == Date.class) return new Date(Long.parseLong(text.trim()));
        if (t.isArray()) {
            StringTokenizer st = new StringTokenizer(text, ",");
            Object a = Array.newInstance(t.getComponentType(), st.countTokens());
            for (int i = 0; st.hasMoreTokens(); i++) {
                Array.set(a, i, convert(t.getComponentType(), st.nextToken()));
            }
            return a;
        }
        Constructor k = t.getConstructor(new Class[] {String.class});
        return k.newInstance(new Object[] {text});
    }

    /**
     * Sets the field of the target from the element: a nested object with a Node constructor, a map
     * (child elements <entry key="...">), a collection (child elements <item>), an object written
     * class level by class level, an object given by its properties (a child element per setter
     * or field), or a value from its text.
     */
    public static void getValueNativeObject(Node node, Field field, Object target) {
        try {
            field.setAccessible(true);
            field.set(target, value(node, field.getType()));
        } catch (Exception e) {
            System.err.println("XMLHelper: cannot set " + field.getName() + ": " + e);
        }
    }

    private static Object value(Node node, Class declared) throws Exception {
        Class t = declared;
        String cls = getAttributeValue(node, "class");
        if (cls != null && cls.length() > 1 && !cls.startsWith("L[")) {
            try {
                t = Class.forName(cls.substring(1));
            } catch (ClassNotFoundException e) {
                t = declared;
            }
        }
        try {
            Constructor k = t.getConstructor(new Class[] {Node.class});
            return k.newInstance(new Object[] {node});
        } catch (NoSuchMethodException e) {
            // read below
        }
        if (java.util.Map.class.isAssignableFrom(t)) {
            java.util.Map m = (java.util.Map) instance(t, java.util.LinkedHashMap.class);
            for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
                if (c.getNodeType() == Node.ELEMENT_NODE && c.getNodeName().equals("entry")) {
                    m.put(getAttributeValue(c, "key"), value(c, String.class));
                }
            }
            return m;
        }
        if (java.util.Collection.class.isAssignableFrom(t)) {
            java.util.Collection list = (java.util.Collection) instance(t,
                    java.util.Set.class.isAssignableFrom(t) ? java.util.LinkedHashSet.class : java.util.ArrayList.class);
            for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
                if (c.getNodeType() == Node.ELEMENT_NODE && c.getNodeName().equals("item")) {
                    list.add(value(c, String.class));
                }
            }
            return list;
        }
        Node level = getWorkSection(node, simpleName(t));
        if (level != null) {
            Object o = instance(t, null);
            fill(o, level, t);
            return o;
        }
        boolean children = false;
        for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
            children = children || c.getNodeType() == Node.ELEMENT_NODE;
        }
        if (!children) {
            try {
                return convert(t, node.getTextContent());
            } catch (NoSuchMethodException e) {
                return instance(t, null);
            }
        }
        Object o = instance(t, null);
        for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c.getNodeType() == Node.ELEMENT_NODE) {
                setProperty(o, c);
            }
        }
        return o;
    }

    /** Sets one property of the object: through its setter, else its field. */
    private static void setProperty(Object o, Node c) throws Exception {
        String name = c.getNodeName();
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        Method[] ms = o.getClass().getMethods();
        for (int i = 0; i < ms.length; i++) {
            if (ms[i].getName().equals(setter) && ms[i].getParameterTypes().length == 1) {
                ms[i].invoke(o, new Object[] {value(c, ms[i].getParameterTypes()[0])});
                return;
            }
        }
        for (Class k = o.getClass(); k != null; k = k.getSuperclass()) {
            try {
                getValueNativeObject(c, k.getDeclaredField(name), o);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name + " of " + o.getClass().getName());
    }

    private static Object instance(Class t, Class fallback) throws Exception {
        if ((t.isInterface() || Modifier.isAbstract(t.getModifiers())) && fallback != null) {
            t = fallback;
        }
        Constructor k = t.getDeclaredConstructor(new Class[0]);
        k.setAccessible(true);
        return k.newInstance(new Object[0]);
    }

    private static void fill(Object o, Node classNode, Class c) {
        Field[] fields = c.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            int mod = fields[i].getModifiers();
            if (Modifier.isFinal(mod) || Modifier.isStatic(mod)) {
                continue;
            }
            Node n = getWorkSection(classNode, fields[i].getName());
            if (n != null) {
                getValueNativeObject(n, fields[i], o);
            }
        }
        Class sup = c.getSuperclass();
        if (sup != null && sup != Object.class) {
            Node s = getWorkSection(classNode, simpleName(sup));
            if (s != null) {
                fill(o, s, sup);
            }
        }
    }

    /** Rebuilds the object written by outToXML whose root element has the tag name. */
    public static Object rebuildObject(String xml, String tag) {
        try {
            return rebuild(xml, tag);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot rebuild " + tag + ": " + e);
        }
    }

    private static Object rebuild(String xml, String tag) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        Element root = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        if (!root.getNodeName().equals(tag)) {
            throw new IllegalArgumentException("root element is " + root.getNodeName() + ", not " + tag);
        }
        Class c = Class.forName(getAttributeValue(root, "class").substring(1));
        try {
            Constructor k = c.getConstructor(new Class[] {Node.class});
            return k.newInstance(new Object[] {root});
        } catch (NoSuchMethodException e) {
            Constructor k = c.getDeclaredConstructor(new Class[0]);
            k.setAccessible(true);
            Object o = k.newInstance(new Object[0]);
            fill(o, root, c);
            return o;
        }
    }
}
