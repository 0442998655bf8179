// Stand-in for Firebase Realtime Database (a server that can't be had here): the error handed to
// onCancelled when a read fails because the store can't be read.
package com.google.firebase.database;

public class DatabaseError {
}
