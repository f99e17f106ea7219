// Stand-in for the ad SDK's light network library: turns an annotated interface into requests.
package com.cyratra.lightnetwork.dynamic_url;

import com.cyratra.lightnetwork.dynamic_url.annotations.Body;
import com.cyratra.lightnetwork.dynamic_url.annotations.GET;
import com.cyratra.lightnetwork.dynamic_url.annotations.POST;
import com.cyratra.lightnetwork.dynamic_url.annotations.Path;
import com.cyratra.lightnetwork.dynamic_url.annotations.Query;
import com.cyratra.lightnetwork.dynamic_url.annotations.QueryMap;
import com.cyratra.lightnetwork.protocols.http.HttpManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.Map;

/**
 * create(Class) gives a proxy of an interface whose methods return DynamicRequest. Each method
 * carries @GET or @POST with a path relative to the base URL (empty: the base URL itself), and
 * its parameters carry @Path, @Query, @QueryMap or @Body.
 */
public class NetworkExecutable {
    private final HttpManager httpManager;
    private final String baseUrl;

    public NetworkExecutable(HttpManager httpManager, String baseUrl) {
        this.httpManager = httpManager;
        this.baseUrl = baseUrl;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "equals":
                                return proxy == args[0];
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            default:
                                return service.getName() + "@" + baseUrl;
                        }
                    }
                    return buildRequest(method, args != null ? args : new Object[0]);
                });
    }

    private DynamicRequest buildRequest(Method method, Object[] args) throws UnsupportedEncodingException {
        String httpMethod;
        String path;
        GET get = method.getAnnotation(GET.class);
        POST post = method.getAnnotation(POST.class);
        if (get != null) {
            httpMethod = "GET";
            path = get.value();
        } else if (post != null) {
            httpMethod = "POST";
            path = post.value();
        } else {
            throw new IllegalArgumentException(method.getName() + " has neither @GET nor @POST");
        }

        StringBuilder query = new StringBuilder();
        String body = null;
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            for (Annotation annotation : parameterAnnotations[i]) {
                Object value = args[i];
                if (annotation instanceof Path) {
                    path = path.replace("{" + ((Path) annotation).value() + "}", encode(String.valueOf(value)));
                } else if (annotation instanceof Query) {
                    appendQuery(query, ((Query) annotation).value(), value);
                } else if (annotation instanceof QueryMap && value != null) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                        appendQuery(query, String.valueOf(entry.getKey()), entry.getValue());
                    }
                } else if (annotation instanceof Body) {
                    body = toBody(value);
                }
            }
        }

        String url = join(baseUrl, path);
        if (query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        return new DynamicRequest(httpManager, httpMethod, url, "POST".equals(httpMethod) && body == null ? "" : body);
    }

    private static String join(String base, String path) {
        if (path == null || path.isEmpty()) {
            return base;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        boolean baseSlash = base.endsWith("/");
        boolean pathSlash = path.startsWith("/");
        if (baseSlash && pathSlash) {
            return base + path.substring(1);
        }
        return baseSlash || pathSlash ? base + path : base + "/" + path;
    }

    private static void appendQuery(StringBuilder query, String name, Object value) throws UnsupportedEncodingException {
        if (value == null) {
            return;
        }
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(encode(name)).append('=').append(encode(String.valueOf(value)));
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
    }

    private static String toBody(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof String || value instanceof JSONObject || value instanceof JSONArray
                || value instanceof JsonElement) {
            return value.toString();
        }
        return new Gson().toJson(value);
    }
}
