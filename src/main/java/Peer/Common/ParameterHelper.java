/*
 * Generic mutable holders for passing values by reference: Ref needs an initial value, and Out
 * starts null unless one is given.
 */
package Peer.Common;

public class ParameterHelper {
	public static class Ref<T>{
		T s;
		public void set(T value){
			s = value;
		}
		
		public T get(){
			return s;
		}
		
		public Ref(T value){
			s = value;
		}
		
	}

    public static class Out<T> {
        T s = null;
        public Out(){}
        public Out(T initValue){ s = initValue; }
        public void set( T v ){s=v;}
        public T get(){return s;}	
    }


}
