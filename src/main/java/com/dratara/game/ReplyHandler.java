package com.dratara.game;

/** Listener for replies from the game server */
final class ReplyHandler extends IntListener
{   
    //Target
    private MenuScene menu;
    
    
     /** Creates a handler that reports server replies to the menu.
     *
     * @param m The menu scene that receives the replies. */
    ReplyHandler(MenuScene m)
    {
        super();
        menu=m;
    }
    
    @Override
    public final void onEvent(int statusCode)
    {
       // Status 0 means there is nothing to process.
       if(0==statusCode)return;



       // Clearing active means a reply is being handled.
       menu.active=false;
       QueryBuilder reply=null;

       //Check the message buffer
       for(int count=0;count<menu.canvas.netClient.messages.size();count++){
       reply=menu.canvas.netClient.messages.get(count);
       if(reply!=null){

        if(reply.getCommand().equals("NOT")){

        //notice: show its text
          menu.canvas.netClient.messages.remove(count--);
        menu.canvas.showDialog(MainGame.DIALOG_INFO,"INFO",reply.getParam("TXT"));
        }//normal to

            else if(reply.getCommand().equals("XUX")){
            //replace current page---------

            menu.canvas.updateUrl=reply.getParam("URL");

             menu.canvas.showDialog(MainGame.DIALOG_UPDATE,"INFO",reply.getParam("TXT"));

              menu.canvas.netClient.messages.remove(count--);
            }//xux to
            else if(reply.getCommand().equals("ADG")){

            //extend ad banner----------
                menu.canvas.netClient.messages.remove(count--);
            menu.canvas.postParam(reply.getParam("URL"),reply.getParam("AID"));
           String text=reply.getParam("TXT");
           if(text!=null)
             {
             //information
        menu.canvas.showDialog(MainGame.DIALOG_INFO,"INFO",text);
             }

            }//abd to
            else if(reply.getCommand().equals("ERR")){

        //error: show it and return to the title state
        menu.canvas.netClient.messages.remove(count--);
        menu.canvas.showDialog(MainGame.DIALOG_INFO,"INFO",reply.getParam("TXT"));
        menu.active = true;
        // Sets phase to 1000, the end of the fade-in, and returns to the title with active set.
        menu.phase = 1000;
        
        menu.state = AppPhase.GAME_TITLE;
           }
           // The connection is closed after each non-null message is handled.
           menu.canvas.netClient.disconnect();
        }//if to
       }
    }//void to
}
