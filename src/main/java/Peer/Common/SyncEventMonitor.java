/*
 * Empty package-private class with no members or behaviour.
 */
package Peer.Common;

class SyncEventMonitor {}
