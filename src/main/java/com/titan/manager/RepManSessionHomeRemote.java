package com.titan.manager;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * Home of the replication manager's session bean, bound in JNDI as "RepManSessionHomeRemote".
 */
public interface RepManSessionHomeRemote extends Remote {

   RepManSessionRemote create() throws RemoteException, CreateException;
}
