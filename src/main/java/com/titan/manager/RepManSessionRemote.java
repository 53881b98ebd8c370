package com.titan.manager;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The replication manager knows which app server is primary.
 */
public interface RepManSessionRemote extends Remote {

   /** The primary app server's JNDI address, "host:port". */
   String getPrimaryAppServer() throws RemoteException;
}
