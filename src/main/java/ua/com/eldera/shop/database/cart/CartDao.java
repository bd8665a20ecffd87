/*
 * Stores shopping-cart entries in one SQLite table. A plain offer row carries kit_id 0, while a
 * kit row carries its kit id, its base offer id and a JSON map from unit id to chosen offer id.
 * save fills the shared mInitialValues field through setContentValue, tries an update matched on
 * the identifying columns, and inserts only when no row changed; delete matches on the same
 * columns. getAll reads every row back through cursorToEntity, which restores only ids and
 * quantities, not full goods data.
 */
package ua.com.eldera.shop.database.cart;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import ua.com.eldera.shop.database.DbContentProvider;
import ua.com.eldera.shop.model.dto.v1.CartItem;
import ua.com.eldera.shop.model.dto.CartKit;
import ua.com.eldera.shop.model.dto.CartOffer;
import ua.com.eldera.shop.model.dto.Goods;

public class CartDao extends DbContentProvider<CartItem> implements ICartDao, ICartSchema{

    /**
     * AND and ARG are joined into WHERE clauses with ? placeholders, e.g. "kit_id  = ?  AND id  =
     * ? ".
     */
    private static final String AND = " AND ";
    private static final String ARG = " = ? ";
    /**
     * Rebuilt by each setContentValue call, so it holds the values of the last item passed there
     * and must be set before getContentValue is read.
     */
    private ContentValues mInitialValues;


    public CartDao(SQLiteDatabase database) {
        super(database);
    }

    @Override
    protected CartItem cursorToEntity(@NonNull Cursor cursor) {
        CartItem item;
        int index = cursor.getColumnIndexOrThrow(COLUMN_KIT_ID);
        int kitId = cursor.getInt(index);

        if(kitId == 0){     //offer
            item = new CartOffer();
            index = cursor.getColumnIndexOrThrow(COLUMN_ID);
            Goods goods = new Goods();
            goods.setId(cursor.getInt(index));
            ((CartOffer)item).setGoods(goods);

            index = cursor.getColumnIndexOrThrow(COLUMN_COUNT);
            ((CartOffer)item).setQuantity(cursor.getInt(index));
        }else {             //kit
            CartKit kit = new CartKit();
            kit.setId(kitId);

            index = cursor.getColumnIndexOrThrow(COLUMN_ID);
            Goods baseOffer = new Goods();
            baseOffer.setId(cursor.getInt(index));
            kit.setBaseOffer(baseOffer);

            index = cursor.getColumnIndexOrThrow(COLUMN_KIT_UNITS);
            Type type = new TypeToken<Map<Integer,Integer>>(){}.getType();
            // The kit_units text is a JSON object keyed by unit id, e.g. {"3":17} becomes one
            // KitUnit with id 3 whose offer has id 17.
            Map<Integer,Integer> kOffers = new Gson().fromJson(cursor.getString(index), type);
            List<CartKit.KitUnit> units = new ArrayList<>();
            for(Map.Entry<Integer,Integer> entry : kOffers.entrySet()){
                CartKit.KitUnit unit = new CartKit.KitUnit();
                unit.setId(entry.getKey());
                Goods offer = new Goods();
                offer.setId(entry.getValue());
                unit.setOffer(offer);
                units.add(unit);
            }
            kit.setUnits(units);

            index = cursor.getColumnIndexOrThrow(COLUMN_COUNT);
            kit.setQuantity(cursor.getInt(index));
            item = kit;
        }

        return item;
    }

    private ContentValues getContentValue(){
        return mInitialValues;
    }

    private void setContentValue(CartItem item){
        // A fresh ContentValues per call keeps a kit's columns from leaking into a later offer
        // save.
        mInitialValues = new ContentValues();
        mInitialValues.put(COLUMN_COUNT, item.getQuantity());

        // For an offer, kit_id is not put, so an insert gets the table default 0 and an update
        // leaves it as it was.
        if(item.isKit()){
            CartKit kit = (CartKit) item;
            mInitialValues.put(COLUMN_ID, kit.getBaseOffer().getId());
            mInitialValues.put(COLUMN_KIT_ID, kit.getId());

            Map<Integer,Integer> kOffers = new HashMap<>();
            for(CartKit.KitUnit unit : kit.getUnits()){
                kOffers.put(unit.getId(), unit.getOffer().getId());
            }
            // save and delete rebuild this same map-to-JSON text so the stored kit_units value can
            // be matched by exact string comparison.
            String json = new Gson().toJson(kOffers);
            mInitialValues.put(COLUMN_KIT_UNITS, json);
        }else {
            mInitialValues.put(COLUMN_ID, item.getId());
        }

    }

    @Override
    public void save(CartItem item) {
        // An offer row is matched by id with kit_id 0; a kit row by kit id, base offer id and
        // units JSON. The same kit with different unit choices therefore lives in separate rows.
        setContentValue(item);
        int count = 0;
        String selection;
        String[] selectionArgs;
        if(item.isKit()){
            CartKit kit = (CartKit) item;
            Map<Integer,Integer> kOffers = new HashMap<>();
            for(CartKit.KitUnit unit : kit.getUnits()){
                kOffers.put(unit.getId(), unit.getOffer().getId());
            }
            String json = new Gson().toJson(kOffers);

            selection = COLUMN_KIT_ID + ARG + AND + COLUMN_ID + ARG + AND + COLUMN_KIT_UNITS + ARG;
            selectionArgs = new String[]{String.valueOf(kit.getId()),
                                         String.valueOf(kit.getBaseOffer().getId()),
                                         json
                                        };

        }else {
            selection = COLUMN_ID + ARG + AND + COLUMN_KIT_ID + ARG;
            selectionArgs = new String[]{String.valueOf(item.getId()), String.valueOf(0)};

        }

        // update returns the number of changed rows; a match overwrites that row's count, and zero
        // means the item is new, so the same values are inserted as a new row.
        count = update(TABLE_CART, getContentValue(), selection, selectionArgs);

        if(count == 0){
            insert(TABLE_CART, getContentValue());
        }

    }

    @Override
    public void delete(CartItem item) {
        String selection;
        String[] selectionArgs;
        if(item.isKit()){
            CartKit kit = (CartKit) item;
            Map<Integer,Integer> kOffers = new HashMap<>();
            for(CartKit.KitUnit unit : kit.getUnits()){
                kOffers.put(unit.getId(), unit.getOffer().getId());
            }
            String json = new Gson().toJson(kOffers);

            selection = COLUMN_KIT_ID + ARG + AND + COLUMN_ID + ARG + AND + COLUMN_KIT_UNITS + ARG;
            selectionArgs = new String[]{String.valueOf(kit.getId()),
                                         String.valueOf(kit.getBaseOffer().getId()),
                                         json
            };
        }else {
            selection = COLUMN_ID + ARG + AND + COLUMN_KIT_ID + ARG;
            selectionArgs = new String[]{String.valueOf(item.getId()), String.valueOf(0)};
        }
        delete(TABLE_CART, selection, selectionArgs);
    }

    @Override
    public List<CartItem> getAll(){
        Cursor cursor = query(TABLE_CART, COLUMNS_CART, null, null , null);
        List<CartItem> items = new CopyOnWriteArrayList<>();
        if(cursor.moveToFirst()){
            do{
                CartItem item = cursorToEntity(cursor);
                items.add(item);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return items;
    }


}
