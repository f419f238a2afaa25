/*
 * Watches the recipients or cc field it was built with and, on every text change, asks the owning
 * SendMessage screen to request accounts permission for that field. Both onTextChanged and
 * afterTextChanged make the same call, so each edit reaches SendMessage through both callbacks.
 * The view id chosen at construction decides whether the To or the Cc request is used.
 */
package it.aruba.pec.mobile;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class AddressTextWatcher implements TextWatcher {
        final SendMessage sendMessage;
        /**
         * Only its id is read, to choose between the To and Cc requests.
         */
        private View view;
        
        
        AddressTextWatcher(SendMessage sendMessage, View view) {
            this.sendMessage = sendMessage;
            this.view = view;
        }
        
        @Override
        public void afterTextChanged(Editable s) { 
       
            // Views with any other id match no case and nothing happens.
            switch (view.getId()) {
                case R.id.recipients: {
                    sendMessage.requestAccountsPermissionForTo();
                    break;
                }
                case R.id.ccs: {
                    sendMessage.requestAccountsPermissionForCc();
                    break;
                }
            }
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { 
            
            switch (view.getId()) {
                case R.id.recipients: {
                    sendMessage.requestAccountsPermissionForTo();
                    break;
                }
                case R.id.ccs: {
                    sendMessage.requestAccountsPermissionForCc();
                    break;
                }
            }
        }
   }
