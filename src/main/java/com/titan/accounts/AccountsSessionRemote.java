package com.titan.accounts;

import java.rmi.Remote;
import java.rmi.RemoteException;

import util.ResultObject;

/**
 * The account calls of the AccountsSession bean. The time is the caller's clock in milliseconds, as
 * text.
 */
public interface AccountsSessionRemote extends Remote {

   ResultObject createAccount(String first, String last, String login, String password, int id,
	String time) throws RemoteException;

   ResultObject editAccount(String first, String last, String password, String login_name,
	String time) throws RemoteException;

   ResultObject viewAccount(String login_name, String time) throws RemoteException;

   ResultObject loginAccount(String login_name, String password, String time)
	throws RemoteException;

   ResultObject logoutAccount(String login_name, String time) throws RemoteException;
}
