// Stand-in for Firebase Realtime Database (a server that can't be had here): the error handed to
// onCancelled. The stand-in's reads never fail, so nothing creates one.
package com.google.firebase.database;

public class DatabaseError {
}
