// Stand-in for the maker's network library (com.renrafen.lib.net): HTTP request methods.
package com.renrafen.lib.net;

public enum Method {
    GET, POST
}
