package com.titan.accounts;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * Home of the account server's AccountsSession bean, bound in JNDI as "AccountsSessionHomeRemote".
 */
public interface AccountsSessionHomeRemote extends Remote {

   AccountsSessionRemote create() throws RemoteException, CreateException;
}
