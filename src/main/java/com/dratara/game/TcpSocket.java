/*
 * Plain java.net.Socket subclass with only a package-private no-argument constructor.
 */
package com.dratara.game;

import java.net.Socket;

public final class TcpSocket extends Socket{
    
    TcpSocket(){
        
    }
    
}
