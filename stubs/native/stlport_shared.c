/*
 * Stand-in for libstlport_shared.so, the C++ runtime the caller-ID engine links to. TEngine loads
 * it before the engine; the engine stand-in (tengine.c) needs nothing from it, so it is empty.
 */
typedef int stlport_shared_unit;
