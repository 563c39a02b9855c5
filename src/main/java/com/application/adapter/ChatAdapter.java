/*
 * Displays a chat conversation in a RecyclerView, with a separate row layout for text, image,
 * video, audio and system messages. getItemViewType turns each message's type string into a
 * number, onCreateViewHolder picks the layout and holder for that number, and onBindViewHolder
 * fills the holder from the message at the same position in al_searches. The list is replaced and
 * sorted by updateList, or grown by addList and addChat, which only append; each of these redraws
 * every row. Binding compares each message's host code with the user code read at construction to
 * style own and other messages. For media rows it checks whether the file is stored locally, then
 * offers play, delete or download actions that call back into ChatActivity.
 */
package com.application.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.application.activity.ChatActivity;
import com.application.beans.Chat;
import com.application.preferences.UserPreferences;
import com.application.utility.AppConstants;
import com.application.utility.Utility;
import com.torvaren.xtext.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.BaseViewHolder> {

    private LayoutInflater inflater;
    /**
     * The single backing list read by getItemViewType, onBindViewHolder and getItemCount. Its
     * order decides both row order and where date headers appear, since each header compares a
     * message with the one before it.
     */
    private ArrayList<Chat> al_searches = new ArrayList<>();
    private ChatActivity mActivity;
    /**
     * Text size passed to every holder constructor and applied there to the message view and the
     * quoted-message view.
     */
    private int fontSize;
    /**
     * User code read once when the adapter is built; a change to the stored preference afterwards
     * is not seen until a new adapter is made.
     */
    private String hostCode = "";

    public ChatAdapter(ChatActivity mActivity, int font) {
        this.mActivity = mActivity;
        this.inflater = LayoutInflater.from(mActivity);
        this.fontSize = font;
        this.hostCode = UserPreferences.getPreferences(this.mActivity, "UserCode");

    }

    /**
     * Appends without sorting, so new rows keep the order of the given list, and each date header
     * is judged against whatever item precedes it.
     */
    public void addList(ArrayList<Chat> list) {
        this.al_searches.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list and sorts it ascending by the natural order of getModified, so the
     * earliest message is at index 0. Collections.sort is stable, so messages with equal
     * timestamps keep the order they had in the given list.
     */
    public void updateList(ArrayList<Chat> list) {
        al_searches.clear();
        this.al_searches.addAll(list);
        Collections.sort(al_searches, new Comparator<Chat>() {
            public int compare(Chat o1, Chat o2) {
                return o1.getModified().compareTo(o2.getModified());
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Public wrapper so code holding the adapter, and addChat, can force a full rebind of every
     * visible row.
     */
    public void notifyDataset() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // If an inflation inside this block throws, the exception is printed and the text layout
        // is inflated at the end instead, so the row is still built as a text row.
        try {
            // Text, image, video, audio and system each get their own layout and holder; the
            // other types (gif, pdf, doc, xls, ppt, html) are drawn as text below.
            if (viewType == AppConstants.MEDIA_TYPE_INT.TYPE_TEXT) {
                View view = inflater.inflate(R.layout.layout_recycler_chat_text, viewGroup, false);
                return new TextViewHolder(view, fontSize);
            } else if (viewType == AppConstants.MEDIA_TYPE_INT.TYPE_IMAGE) {
                View view = inflater.inflate(R.layout.layout_recycler_chat_image, viewGroup, false);
                return new ImageViewHolder(view, fontSize);
            } else if (viewType == AppConstants.MEDIA_TYPE_INT.TYPE_VIDEO) {
                View view = inflater.inflate(R.layout.layout_recycler_chat_video, viewGroup, false);
                return new VideoViewHolder(view, fontSize);
            } else if (viewType == AppConstants.MEDIA_TYPE_INT.TYPE_AUDIO) {
                View view = inflater.inflate(R.layout.layout_recycler_chat_audio, viewGroup, false);
                return new AudioViewHolder(view, fontSize);
            } else if (viewType == AppConstants.MEDIA_TYPE_INT.TYPE_SYSTEM) {
                View view = inflater.inflate(R.layout.layout_recycler_chat_system, viewGroup, false);
                return new SystemViewHolder(view, fontSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for view types with no branch above and after a caught exception. This inflation
        // sits outside the try, so a failure here is not caught.
        return new TextViewHolder(inflater.inflate(R.layout.layout_recycler_chat_text, viewGroup, false), fontSize);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder baseViewHolder, int index) {
        try {
            // The whole bind runs in one try block. If any step throws, the exception is printed
            // and the remaining steps are skipped, so the views keep what the holder showed for
            // its previous message.
            final Chat chat = al_searches.get(index);
            // Date header shown only when the day changes from the previous message
            if (index == 0) {
                baseViewHolder.card_recycler_date.setVisibility(View.VISIBLE);
                baseViewHolder.card_recycler_date.setText(Utility.getDateFormatted(chat.getModified()));
            } else if (Utility.isSameDate(al_searches.get(index).getModified(), al_searches.get(index - 1).getModified())) {
                baseViewHolder.card_recycler_date.setVisibility(View.GONE);
                baseViewHolder.card_recycler_date.setText("");
            } else {
                baseViewHolder.card_recycler_date.setVisibility(View.VISIBLE);
                baseViewHolder.card_recycler_date.setText(Utility.getDateFormatted(chat.getModified()));
            }

            // System rows only get their text here; they get no time, alignment, background or
            // click listeners.
            if (baseViewHolder instanceof SystemViewHolder) {
                SystemViewHolder systemViewHolder = (SystemViewHolder) baseViewHolder;
                systemViewHolder.card_recycler_system.setText(chat.getMessage());
            } else {
                baseViewHolder.card_recycler_msg.setText(chat.getMessage());

                String time = Utility.getTimeFormatted(chat.getModified());

                // Own messages are those whose host code matches the stored user code, ignoring
                // case. They get the self background and END gravity, and others get the plain
                // background and START. Both branches set all four properties, so a reused holder
                // never keeps the other side's styling.
                if (chat.getHostCode().equalsIgnoreCase(hostCode)) {
                    baseViewHolder.card_recycler_msg.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.card_round_background_self));
                    baseViewHolder.card_recycler_ll.setGravity(Gravity.END);
                    baseViewHolder.card_recycler_itemLL.setGravity(Gravity.END);
                    baseViewHolder.card_recycler_msg.setGravity(Gravity.END);


                    // An ID of "-1" marks a message not yet confirmed by the server
                    if (chat.getID().equalsIgnoreCase("-1")) {
                        time = "Sending....";
                    }


                } else {
                    baseViewHolder.card_recycler_msg.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.card_round_background));
                    baseViewHolder.card_recycler_ll.setGravity(Gravity.START);
                    baseViewHolder.card_recycler_itemLL.setGravity(Gravity.START);
                    baseViewHolder.card_recycler_msg.setGravity(Gravity.START);
                }

                // Set after the branch so that the "Sending...." text for an unconfirmed own
                // message replaces the formatted time.
                baseViewHolder.card_recycler_time.setText(time);

                // The delete dialog always gets "type_text" here, whatever the message type.
                // Returning true consumes the long press, so the click listener below does not
                // also fire.
                baseViewHolder.card_recycler_ll.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mActivity.askDeleteDialog(chat, "type_text");
                        return true;
                    }
                });
                // A tap copies the message text followed by two newlines, using the sender's host
                // code as the clip label; any failure shows a toast instead.
                baseViewHolder.card_recycler_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(chat.getHostCode(), chat.getMessage() + "\n\n");
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(mActivity, "Copied to Clipboard!", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(mActivity, "Failed to Copy!", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                });

                // Only text rows can show a quoted message. A linked message counts as present
                // when its ID is not empty. A null linked message or ID throws, and the outer
                // handler then ends the bind.
                if (baseViewHolder instanceof TextViewHolder) {
                    TextViewHolder textViewHolder = (TextViewHolder) baseViewHolder;
                    Chat linkedChat = chat.getLinkedMessage();
                    if (!linkedChat.getID().equalsIgnoreCase("")) {
                        // Name and text are HTML-escaped before parsing, so markup in them shows
                        // literally. A name "A&B" becomes "A&amp;B" and displays as "A&B".
                        // String.valueOf turns a null into the text "null".
                        textViewHolder.card_recycler_msgLinked.setText(Html.fromHtml("<b>" + TextUtils.htmlEncode(String.valueOf(linkedChat.getName())) + " " + "</b><br>" + TextUtils.htmlEncode(String.valueOf(linkedChat.getMessage()))));
                        textViewHolder.card_recycler_msgLinked.setVisibility(View.VISIBLE);
                        if (chat.getHostCode().equalsIgnoreCase(hostCode)) {
                            textViewHolder.card_recycler_itemLLL.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.card_round_background_self));
                            textViewHolder.card_recycler_itemLLL.setGravity(Gravity.END);
                        } else {
                            textViewHolder.card_recycler_itemLLL.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.card_round_background));
                            textViewHolder.card_recycler_itemLLL.setGravity(Gravity.START);
                        }
                        // With a quote shown, the outer container carries the bubble background
                        // and the message's own background is removed, so quote and text appear as
                        // one bubble.
                        baseViewHolder.card_recycler_msg.setBackground(null);
                    } else {
                        textViewHolder.card_recycler_msgLinked.setText("");
                        textViewHolder.card_recycler_msgLinked.setVisibility(View.GONE);
                        // Clearing the container background matters when a reused holder last
                        // showed a quoted message.
                        textViewHolder.card_recycler_itemLLL.setBackground(null);
                    }
                } else if (baseViewHolder instanceof ImageViewHolder) {
                    final ImageViewHolder imageHolder = (ImageViewHolder) baseViewHolder;

                    // With no URL, the placeholder shows with no listeners and no buttons.
                    if (TextUtils.isEmpty(chat.getUrl())) {
                        // Listeners are cleared because a reused holder may still carry ones bound
                        // to another message's URL.
                        imageHolder.card_recycler_img.setImageResource(R.drawable.ic_image);
                        imageHolder.card_recycler_img.setOnClickListener(null);
                        imageHolder.card_recycler_img.setOnLongClickListener(null);
                        imageHolder.card_recycler_img_download.setVisibility(View.GONE);
                        imageHolder.card_recycler_img_trash.setVisibility(View.GONE);
                    } else {
                        // A non-null File means the media is already stored on the device; null
                        // means it has to be downloaded first.
                        File file = Utility.checkFileExists(mActivity, chat.getUrl());
                        if (file != null) {
                            imageHolder.card_recycler_img_download.setVisibility(View.GONE);
                            imageHolder.card_recycler_img_trash.setVisibility(View.VISIBLE);
                            // BitmapFactory.decodeFile returns null for a file it cannot decode,
                            // and setImageBitmap(null) then leaves the view with no image.
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            imageHolder.card_recycler_img.setImageBitmap(bitmap);
                            imageHolder.card_recycler_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mActivity.goForLargeImage(chat.getUrl());
                                }
                            });
                            // After the file is deleted, every row is redrawn, so this one is
                            // bound again against the current file state.
                            imageHolder.card_recycler_img_trash.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utility.deleteFile(mActivity, chat.getUrl());
                                    notifyDataSetChanged();
                                }
                            });
                        } else {
                            imageHolder.card_recycler_img.setImageResource(R.drawable.ic_image);
                            imageHolder.card_recycler_img_download.setVisibility(View.VISIBLE);
                            imageHolder.card_recycler_img_trash.setVisibility(View.GONE);
                            // The image click is cleared so that a reused holder cannot open a
                            // large view for a file that is not stored.
                            imageHolder.card_recycler_img.setOnClickListener(null);
                            imageHolder.card_recycler_img_download.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The download button is hidden at once so it cannot be tapped
                                    // twice. The row shows no further change until it is bound
                                    // again.
                                    imageHolder.card_recycler_img_download.setVisibility(View.GONE);
                                    Toast.makeText(mActivity, "Download started...", Toast.LENGTH_SHORT).show();
                                    Utility.downloadFile(mActivity, chat.getUrl());
                                }
                            });
                        }
                        // The long-press delete is attached whether or not the file is stored, and
                        // it passes "type_image".
                        imageHolder.card_recycler_img.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                mActivity.askDeleteDialog(chat, "type_image");
                                return true;
                            }
                        });
                    }
                } else if (baseViewHolder instanceof VideoViewHolder) {
                    // Video rows follow the image logic, except that a tap plays the video. The
                    // present and absent branches leave the image's drawable unchanged; only the
                    // empty-URL branch sets the ic_cinema placeholder.
                    final VideoViewHolder videoholder = (VideoViewHolder) baseViewHolder;

                    if (TextUtils.isEmpty(chat.getUrl())) {
                        videoholder.card_recycler_img.setImageResource(R.drawable.ic_cinema);
                        videoholder.card_recycler_img.setOnClickListener(null);
                        videoholder.card_recycler_img.setOnLongClickListener(null);
                        videoholder.card_recycler_img_download.setVisibility(View.GONE);
                        videoholder.card_recycler_img_trash.setVisibility(View.GONE);
                    } else {
                        File file = Utility.checkFileExists(mActivity, chat.getUrl());
                        if (file != null) {
                            videoholder.card_recycler_img_download.setVisibility(View.GONE);
                            videoholder.card_recycler_img_trash.setVisibility(View.VISIBLE);
                            videoholder.card_recycler_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mActivity.goForPlayVideo(chat.getUrl());
                                }
                            });
                            videoholder.card_recycler_img_trash.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utility.deleteFile(mActivity, chat.getUrl());
                                    notifyDataSetChanged();
                                }
                            });
                        } else {
                            videoholder.card_recycler_img_download.setVisibility(View.VISIBLE);
                            videoholder.card_recycler_img_trash.setVisibility(View.GONE);
                            videoholder.card_recycler_img.setOnClickListener(null);
                            videoholder.card_recycler_img_download.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    videoholder.card_recycler_img_download.setVisibility(View.GONE);
                                    Toast.makeText(mActivity, "Download started...", Toast.LENGTH_SHORT).show();
                                    Utility.downloadFile(mActivity, chat.getUrl());
                                }
                            });
                        }
                        videoholder.card_recycler_img.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                // Passes "type_image", the same type string used for image rows.
                                mActivity.askDeleteDialog(chat, "type_image");
                                return true;
                            }
                        });
                    }
                } else if (baseViewHolder instanceof AudioViewHolder) {
                    // Audio rows follow the video logic, with the ic_music placeholder and a tap
                    // that plays the audio through the activity.
                    final AudioViewHolder audioholder = (AudioViewHolder) baseViewHolder;

                    if (TextUtils.isEmpty(chat.getUrl())) {
                        audioholder.card_recycler_img.setImageResource(R.drawable.ic_music);
                        audioholder.card_recycler_img.setOnClickListener(null);
                        audioholder.card_recycler_img.setOnLongClickListener(null);
                        audioholder.card_recycler_img_download.setVisibility(View.GONE);
                        audioholder.card_recycler_img_trash.setVisibility(View.GONE);
                    } else {
                        File file = Utility.checkFileExists(mActivity, chat.getUrl());
                        if (file != null) {
                            audioholder.card_recycler_img_download.setVisibility(View.GONE);
                            audioholder.card_recycler_img_trash.setVisibility(View.VISIBLE);
                            audioholder.card_recycler_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mActivity.goForPlayAudio(chat.getUrl());
                                }
                            });
                            audioholder.card_recycler_img_trash.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utility.deleteFile(mActivity, chat.getUrl());
                                    notifyDataSetChanged();
                                }
                            });
                        } else {
                            audioholder.card_recycler_img_download.setVisibility(View.VISIBLE);
                            audioholder.card_recycler_img_trash.setVisibility(View.GONE);
                            audioholder.card_recycler_img.setOnClickListener(null);
                            audioholder.card_recycler_img_download.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    audioholder.card_recycler_img_download.setVisibility(View.GONE);
                                    Toast.makeText(mActivity, "Download started...", Toast.LENGTH_SHORT).show();
                                    Utility.downloadFile(mActivity, chat.getUrl());
                                }
                            });
                        }
                        audioholder.card_recycler_img.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                mActivity.askDeleteDialog(chat, "type_image");
                                return true;
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the message type string to its MEDIA_TYPE_INT number, and any unknown type is shown as
     * text. A null type throws NullPointerException, because a switch on a null String does.
     */
    @Override
    public int getItemViewType(int position) {
        String type = al_searches.get(position).getType();
        switch (type) {
            case "type_text":
                return AppConstants.MEDIA_TYPE_INT.TYPE_TEXT;
            // Gif, pdf, doc, xls, ppt and html each get their own view type number. RecyclerView
            // therefore keeps a separate holder pool for each and never reuses one of these
            // text-layout holders for a plain text row, or the reverse.
            case "type_gif":
                return AppConstants.MEDIA_TYPE_INT.TYPE_GIF;
            case "type_image":
                return AppConstants.MEDIA_TYPE_INT.TYPE_IMAGE;
            case "type_video":
                return AppConstants.MEDIA_TYPE_INT.TYPE_VIDEO;
            case "type_audio":
                return AppConstants.MEDIA_TYPE_INT.TYPE_AUDIO;
            case "type_pdf":
                return AppConstants.MEDIA_TYPE_INT.TYPE_PDF;
            case "type_doc":
                return AppConstants.MEDIA_TYPE_INT.TYPE_DOC;
            case "type_xls":
                return AppConstants.MEDIA_TYPE_INT.TYPE_XLS;
            case "type_ppt":
                return AppConstants.MEDIA_TYPE_INT.TYPE_PPT;
            case "type_html":
                return AppConstants.MEDIA_TYPE_INT.TYPE_HTML;
            case "type_system":
                return AppConstants.MEDIA_TYPE_INT.TYPE_SYSTEM;
            default:
                return AppConstants.MEDIA_TYPE_INT.TYPE_TEXT;
        }
    }

    @Override
    public int getItemCount() {
        try {
            return al_searches.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Holds the views shared by every row type; subclasses look up their own views after calling
     * this constructor.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout card_recycler_ll, card_recycler_itemLL, card_recycler_ll_date;
        private TextView card_recycler_msg, card_recycler_time, card_recycler_date;

        public BaseViewHolder(View view, int font) {
            super(view);
            try {
                card_recycler_ll = view.findViewById(R.id.card_recycler_ll);
                card_recycler_itemLL = view.findViewById(R.id.card_recycler_itemLL);
                card_recycler_msg = view.findViewById(R.id.card_recycler_msg);
                card_recycler_time = view.findViewById(R.id.card_recycler_time);
                // The date TextView's field name differs from its layout id,
                // card_recycler_tv_date.
                card_recycler_date = view.findViewById(R.id.card_recycler_tv_date);
                // findViewById returns null when the inflated layout has no such id, so the size
                // is set only when the message view exists. setTextSize with one argument uses
                // scaled pixels (sp).
                if (card_recycler_msg != null) {
                    card_recycler_msg.setTextSize(font);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the container and the TextView used to show a quoted message above the text. Unlike the
     * other holders, its lookups are not wrapped in a try block.
     */
    public static class TextViewHolder extends BaseViewHolder {
        private LinearLayout card_recycler_itemLLL;
        private AppCompatTextView card_recycler_msgLinked;

        public TextViewHolder(View view, int font) {
            super(view, font);
            card_recycler_itemLLL = view.findViewById(R.id.card_recycler_itemLLL);
            card_recycler_msgLinked = view.findViewById(R.id.card_recycler_msgLinked);
            if (card_recycler_msgLinked != null) {
                card_recycler_msgLinked.setTextSize(font);
            }
        }

    }

    /**
     * Its card_recycler_ll field hides the base class field of the same name, and both are looked
     * up from the same id.
     */
    public static class SystemViewHolder extends BaseViewHolder {
        private LinearLayout card_recycler_ll;
        private TextView card_recycler_system;

        public SystemViewHolder(View view, int font) {
            super(view, font);
            try {
                card_recycler_ll = view.findViewById(R.id.card_recycler_ll);
                card_recycler_system = view.findViewById(R.id.card_recycler_tv_system);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Image, video and audio holders hold the same three views, and what each does is chosen in
     * onBindViewHolder by instanceof. None extends another, so the order of those checks does not
     * matter.
     */
    public static class ImageViewHolder extends BaseViewHolder {
        private AppCompatImageView card_recycler_img, card_recycler_img_download, card_recycler_img_trash;

        public ImageViewHolder(View view, int font) {
            super(view, font);
            try {
                card_recycler_img = view.findViewById(R.id.card_recycler_img);
                card_recycler_img_download = view.findViewById(R.id.card_recycler_img_download);
                card_recycler_img_trash = view.findViewById(R.id.card_recycler_img_trash);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static class VideoViewHolder extends BaseViewHolder {
        private AppCompatImageView card_recycler_img, card_recycler_img_download, card_recycler_img_trash;

        public VideoViewHolder(View view, int font) {
            super(view, font);
            try {
                card_recycler_img = view.findViewById(R.id.card_recycler_img);
                card_recycler_img_download = view.findViewById(R.id.card_recycler_img_download);
                card_recycler_img_trash = view.findViewById(R.id.card_recycler_img_trash);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static class AudioViewHolder extends BaseViewHolder {

        private AppCompatImageView card_recycler_img, card_recycler_img_download, card_recycler_img_trash;

        public AudioViewHolder(View view, int font) {
            super(view, font);
            try {
                card_recycler_img = view.findViewById(R.id.card_recycler_img);
                card_recycler_img_download = view.findViewById(R.id.card_recycler_img_download);
                card_recycler_img_trash = view.findViewById(R.id.card_recycler_img_trash);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Appends one message at the end without sorting and redraws every row. Its date header is
     * judged against the message that was last before it.
     */
    public void addChat(Chat chat) {
        al_searches.add(chat);
        notifyDataset();
    }

}
