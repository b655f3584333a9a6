/*
 * Empty final class without fields or methods; only its identity distinguishes instances.
 */
package effects

class HostState
